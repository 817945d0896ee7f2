/*
 * Supplies a CoroutineDispatcher by delegating to the KoinModule's ioDispatcher function, ignoring
 * both the scope and the parameters.
 */
package app.di

import com.unity3d.services.core.di.KoinModule

import kotlinx.coroutines.CoroutineDispatcher

internal class IoDispatcherDefinition(private val module: KoinModule) : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> CoroutineDispatcher {

    fun createIoDispatcher(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): CoroutineDispatcher {
        // No lookups happen here, so this definition resolves even when no other binding is
        // present.
        return module.ioDispatcher()
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): CoroutineDispatcher {
        return createIoDispatcher(scope, parameters)
    }
}
