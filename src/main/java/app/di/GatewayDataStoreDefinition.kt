/*
 * Creates the gateway DataStore through the injected KoinModule, giving it a Context and the
 * dispatcher registered as "io_dispatcher", both looked up in the Koin scope on each invocation.
 */
package app.di

import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [DataStore].
 */
internal class GatewayDataStoreDefinition(
    private val module: KoinModule
) : (Scope, ParametersHolder) -> DataStore<*> {

    override fun invoke(scope: Scope, params: ParametersHolder): DataStore<*> {
        return create(scope, params)
    }

    /**
     * The parameters holder is ignored, so the result depends only on what the scope holds.
     */
    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): DataStore<*> {
        return module.gatewayDataStore(
            scope.get(), // Context
            scope.get(StringQualifier("io_dispatcher")), // CoroutineDispatcher
        )
    }

}
