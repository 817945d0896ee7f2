package app.di

import com.unity3d.services.store.StoreMonitor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [StoreMonitor].
 */
internal class StoreMonitorDefinition :
    (Scope, ParametersHolder) -> StoreMonitor {

    override fun invoke(scope: Scope, params: ParametersHolder): StoreMonitor {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): StoreMonitor {
        // Each call constructs a new StoreMonitor around the StoreExceptionHandler resolved from
        // this scope. parametersHolder is ignored.
        return StoreMonitor(
            scope.get(), // StoreExceptionHandler
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = StoreMonitorDefinition()
    }
}
