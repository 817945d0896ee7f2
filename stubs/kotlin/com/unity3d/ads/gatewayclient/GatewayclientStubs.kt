// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.gatewayclient types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.gatewayclient

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.core.network.core.HttpClient

class CommonGatewayClient(httpClient: HttpClient, handleGatewayUniversalResponse: HandleGatewayUniversalResponse, sendDiagnosticEvent: SendDiagnosticEvent, sessionRepository: SessionRepository) : GatewayClient
interface GatewayClient
