/*
 * Builds TriggerAndroidInitializationCompletedRequest from the completed-request getter, a request
 * policy, the gateway client and the diagnostic-event sender, all resolved from the Koin scope.
 */
package app.di

import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerAndroidInitializationCompletedRequest
import com.unity3d.ads.gatewayclient.GatewayClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Factory class to create an instance of a new [TriggerAndroidInitializationCompletedRequest].
 */
internal object TriggerAndroidInitializationCompletedRequestFactory :
    Function2<Scope, ParametersHolder, TriggerAndroidInitializationCompletedRequest> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): TriggerAndroidInitializationCompletedRequest {
        // GetRequestPolicy is the only qualified lookup: it takes the binding named "init_req", so
        // no other policy binding is chosen here, and the gateway is requested by the
        // GatewayClient type.
        return TriggerAndroidInitializationCompletedRequest(
            scope.get(GetInitializationCompletedRequest::class, null, null),
            scope.get(GetRequestPolicy::class, StringQualifier("init_req"), null),
            scope.get(GatewayClient::class, null, null),
            scope.get(SendDiagnosticEvent::class, null, null)
        )
    }
}
