/*
 * Assembles a CommonGatewayClient from four collaborators resolved by Koin: the HTTP client, the
 * universal-response handler, the diagnostic-event sender and the session repository.
 */
package app.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.gatewayclient.CommonGatewayClient
import com.unity3d.services.core.network.core.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create an instance of the [CommonGatewayClient].
 */
internal object CommonGatewayClientFactory :
    Function2<Scope, ParametersHolder, CommonGatewayClient> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): CommonGatewayClient {
        // Each argument is looked up by type alone, with no qualifier, so every type needs a
        // default binding; the parameters holder is unused.
        return CommonGatewayClient(
            scope.get(HttpClient::class, null, null),
            scope.get(HandleGatewayUniversalResponse::class, null, null),
            scope.get(SendDiagnosticEvent::class, null, null),
            scope.get(SessionRepository::class, null, null)
        )
    }
}
