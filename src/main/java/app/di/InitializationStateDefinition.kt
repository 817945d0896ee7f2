package app.di

import com.unity3d.ads.core.domain.CommonGetInitializationState
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [CommonGetInitializationState].
 */
internal class InitializationStateDefinition :
    (Scope, ParametersHolder) -> CommonGetInitializationState {

    override fun invoke(scope: Scope, params: ParametersHolder): CommonGetInitializationState {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): CommonGetInitializationState {
        // Depends only on the SessionRepository from this scope, and parametersHolder is ignored.
        // Types are inferred from position, so changing the constructor changes what get() must
        // resolve.
        return CommonGetInitializationState(
            scope.get(), // SessionRepository
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = InitializationStateDefinition()
    }
}
