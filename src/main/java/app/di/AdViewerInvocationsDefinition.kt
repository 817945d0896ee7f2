package app.di

import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer

internal object AdViewerInvocationsDefinition : (y5.a_2, v5.a_2) -> HandleInvocationsFromAdViewer {

    fun createAdViewerInvocations(
        scope: y5.a_2,
        parameters: v5.a_2
    ): HandleInvocationsFromAdViewer {
        // Has no dependencies, so each call yields a new HandleInvocationsFromAdViewer regardless
        // of scope and parameters.
        return HandleInvocationsFromAdViewer()
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): HandleInvocationsFromAdViewer {
        return createAdViewerInvocations(scope, parameters)
    }
}
