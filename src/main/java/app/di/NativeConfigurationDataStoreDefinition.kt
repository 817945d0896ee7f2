package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import coroutines.CoroutineDispatcher
import qualifier.StringQualifier
import app.factory.ParametersHolder
import scope.Scope

/**
 * Holds the module so the store is built by its nativeConfigurationDataStore provider.
 */
internal class NativeConfigurationDataStoreDefinition(private val module: KoinModule) :
    (Scope, ParametersHolder) -> DataStore<*> {
    
    fun create(scope: Scope, params: ParametersHolder): DataStore<*> {
        // Only the dispatcher registered as "io_dispatcher" is passed. CoroutineDispatcher
        // bindings differ by qualifier alone.
        return module.nativeConfigurationDataStore(
            scope.get(Context::class, null, null),
            scope.get(
                CoroutineDispatcher::class,
                StringQualifier("io_dispatcher"),
                null
            )
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): DataStore<*> = create(scope, params)
}
