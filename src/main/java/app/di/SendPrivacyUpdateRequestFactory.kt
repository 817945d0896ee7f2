/*
 * Creates SendPrivacyUpdateRequest from a privacy update request builder, a request policy and the
 * gateway client, all taken from the Koin scope, with invoke forwarding to create.
 */
package app.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest
import com.unity3d.ads.gatewayclient.GatewayClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object SendPrivacyUpdateRequestFactory : (Scope, ParametersHolder) -> SendPrivacyUpdateRequest {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): SendPrivacyUpdateRequest {
    // The policy comes from the binding named other_req, not the ad_req binding that AndroidLoad
    // uses, so privacy updates follow a separate request policy from ad loads.
    return SendPrivacyUpdateRequest(
      privacyUpdateRequest = scope.get(clazz = GetPrivacyUpdateRequest::class, qualifier = null, parameters = null),
      getRequestPolicy = scope.get(clazz = GetRequestPolicy::class, qualifier = StringQualifier("other_req"), parameters = null),
      gatewayClient = scope.get(clazz = GatewayClient::class, qualifier = null, parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): SendPrivacyUpdateRequest = create(scope, params)
}
