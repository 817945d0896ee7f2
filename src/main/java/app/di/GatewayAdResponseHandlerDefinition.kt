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

import i4.h0_2

import w5.c_2

internal object GatewayAdResponseHandlerDefinition : (y5.a_2, v5.a_2) -> HandleGatewayAndroidAdResponse {

    fun createGatewayAdResponseHandler(
        scope: y5.a_2,
        parameters: v5.a_2
    ): HandleGatewayAndroidAdResponse {
        // The fourteen arguments are positional and follow the constructor's parameter order, so
        // any change there must be mirrored here. Only the dispatcher lookup carries a tag,
        // default_dispatcher. Every other dependency, AdPlayerScope included, is looked up by type
        // alone, so each needs an untagged binding reachable from the scope when this factory
        // runs.
        return HandleGatewayAndroidAdResponse(
            scope.e(AdRepository::class, null, null),
            scope.e(AndroidGetWebViewContainerUseCase::class, null, null),
            scope.e(GetWebViewBridgeUseCase::class, null, null),
            scope.e(h0_2::class, c_2("default_dispatcher"), null),
            scope.e(DeviceInfoRepository::class, null, null),
            scope.e(HandleInvocationsFromAdViewer::class, null, null),
            scope.e(SessionRepository::class, null, null),
            scope.e(CampaignRepository::class, null, null),
            scope.e(ExecuteAdViewerRequest::class, null, null),
            scope.e(SendDiagnosticEvent::class, null, null),
            scope.e(GetOperativeEventApi::class, null, null),
            scope.e(GetLatestWebViewConfiguration::class, null, null),
            scope.e(AdPlayerScope::class, null, null),
            scope.e(OpenMeasurementRepository::class, null, null)
        )
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): HandleGatewayAndroidAdResponse {
        return createGatewayAdResponseHandler(scope, parameters)
    }
}
