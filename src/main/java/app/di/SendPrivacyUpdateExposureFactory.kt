/*
 * Wraps the SendPrivacyUpdateRequest use case from the Koin scope into an ExposedFunction through
 * sendPrivacyUpdateRequest.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest
import com.unity3d.ads.core.domain.exposure.sendPrivacyUpdateRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create a new [ExposedFunction] that sends
 * privacy update requests.
 */
internal object SendPrivacyUpdateExposureFactory :
    Function2<Scope, ParametersHolder, ExposedFunction> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedFunction {
        // The use case is resolved by type with no qualifier, and the parameters holder is
        // ignored.
        return sendPrivacyUpdateRequest(
            scope.get(SendPrivacyUpdateRequest::class, null, null)
        )
    }
}
