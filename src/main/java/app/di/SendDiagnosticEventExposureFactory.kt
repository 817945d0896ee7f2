/*
 * Produces an ExposedFunction by passing the SendDiagnosticEvent use case and an AdObject, both
 * resolved from the Koin scope, to the sendDiagnosticEvent builder.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.exposure.sendDiagnosticEvent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create a new instance of [SendDiagnosticEvent] exposure function.
 */
internal object SendDiagnosticEventExposureFactory :
    Function2<Scope, ParametersHolder, ExposedFunction> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedFunction {
        // The AdObject comes from the same scope, so this works only in a scope where an AdObject
        // can be resolved.
        return sendDiagnosticEvent(
            scope.get(SendDiagnosticEvent::class, null, null),
            scope.get(AdObject::class, null, null)
        )
    }
}
