/*
 * Supplies a Koin definition that builds a HandleInvocationsFromAdViewer with no dependencies, so
 * both the scope and the parameters it receives go unused.
 */
package app.di

import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer

internal object AdViewerInvocationsDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> HandleInvocationsFromAdViewer {

    fun createAdViewerInvocations(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): HandleInvocationsFromAdViewer {
        return HandleInvocationsFromAdViewer()
    }

    /**
     * Lets the object serve directly as a Koin definition lambda, and each call constructs a fresh
     * handler through the factory method.
     */
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): HandleInvocationsFromAdViewer {
        return createAdViewerInvocations(scope, parameters)
    }
}
