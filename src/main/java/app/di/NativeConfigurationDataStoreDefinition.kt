/*
 * Obtains a DataStore by calling nativeConfigurationDataStore on the held KoinModule with the
 * Context and the "io_dispatcher" CoroutineDispatcher from the Koin scope; invoke forwards to
 * create.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.StringQualifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * This is a class rather than an object because it must keep the module whose method builds the
 * store; the result is typed DataStore<*>, so callers see no element type.
 */
internal class NativeConfigurationDataStoreDefinition(private val module: KoinModule) :
    (Scope, ParametersHolder) -> DataStore<*> {
    
    fun create(scope: Scope, params: ParametersHolder): DataStore<*> {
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
