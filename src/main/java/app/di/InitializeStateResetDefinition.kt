package app.di

import com.unity3d.services.core.domain.task.InitializeStateReset
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [InitializeStateReset].
 */
internal class InitializeStateResetDefinition :
    (Scope, ParametersHolder) -> InitializeStateReset {

    override fun invoke(scope: Scope, params: ParametersHolder): InitializeStateReset {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): InitializeStateReset {
        // Needs only the ISDKDispatchers from this scope, and parametersHolder is ignored.
        // Resolution runs on every create call, so the dispatcher must be registered beforehand.
        return InitializeStateReset(
            scope.get(), // ISDKDispatchers
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = InitializeStateResetDefinition()
    }
}
