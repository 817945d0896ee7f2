/*
 * Assembles HandleGatewayAndroidAdResponse from fourteen dependencies. These are repositories for
 * ads, devices, sessions, campaigns and open measurement, plus web-view container and bridge use
 * cases and the ad-viewer invocation handler. Also included are request execution, diagnostic and
 * operative event helpers, the latest web-view configuration, an AdPlayerScope and the default
 * dispatcher. Every lookup runs when the definition is invoked, so all must already be resolvable
 * in the calling scope.
 */
package app.di

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.HandleGatewayAndroidAdResponse
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetOperativeEventApi

import kotlinx.coroutines.CoroutineDispatcher

import org.koin.core.qualifier.StringQualifier

internal object GatewayAdResponseHandlerDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> HandleGatewayAndroidAdResponse {

    fun createGatewayAdResponseHandler(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): HandleGatewayAndroidAdResponse {
        // The arguments are positional, so this list has to stay aligned with the handler's
        // constructor whenever either changes.
        return HandleGatewayAndroidAdResponse(
            scope.get(AdRepository::class, null, null),
            scope.get(AndroidGetWebViewContainerUseCase::class, null, null),
            scope.get(GetWebViewBridgeUseCase::class, null, null),
            scope.get(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null),
            scope.get(DeviceInfoRepository::class, null, null),
            scope.get(HandleInvocationsFromAdViewer::class, null, null),
            scope.get(SessionRepository::class, null, null),
            scope.get(CampaignRepository::class, null, null),
            scope.get(ExecuteAdViewerRequest::class, null, null),
            scope.get(SendDiagnosticEvent::class, null, null),
            scope.get(GetOperativeEventApi::class, null, null),
            scope.get(GetLatestWebViewConfiguration::class, null, null),
            scope.get(AdPlayerScope::class, null, null),
            scope.get(OpenMeasurementRepository::class, null, null)
        )
    }

    /**
     * Forwards to the factory method, which ignores the parameters.
     */
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): HandleGatewayAndroidAdResponse {
        return createGatewayAdResponseHandler(scope, parameters)
    }
}
