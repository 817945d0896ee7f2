/*
 * Obtains a DataStore from module.privacyFsmDataStore, passing the scope's Context and the
 * dispatcher named "io_dispatcher". The declared result is DataStore<*>, so this definition gives
 * consumers no element type.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { privacyFsmDataStore(get(), get(named("io_dispatcher"))) }`
 */
internal class PrivacyFsmDataStoreDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> DataStore<*> {
    /**
     * The unnamed Context lookup can be met by AndroidContextDefinition, while the dispatcher must
     * carry the "io_dispatcher" qualifier.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): DataStore<*> =
        module.privacyFsmDataStore(
            scope.get(Context::class, null, null),
            scope.get(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null),
        )

    override fun invoke(scope: Scope, params: ParametersHolder): DataStore<*> = create(scope, params)
}
