/*
 * Assembles AndroidLoad from eight dependencies pulled from the Koin scope, two of them chosen by
 * qualifier, and serves as a definition function whose invoke forwards to create. Each call
 * resolves the dependencies again from the scope it is given, so whether instances are shared
 * depends on how each one is registered.
 */
package app.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidLoad
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object AndroidLoadFactory : (Scope, ParametersHolder) -> AndroidLoad {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): AndroidLoad {
    // Kotlin evaluates these arguments in the order written, so resolution runs from the
    // dispatcher down to AdRepository, and the first missing binding stops construction. The
    // dispatcher and request policy are taken under the names default_dispatcher and ad_req, so
    // other bindings of those types are not used here.
    return AndroidLoad(
      defaultDispatcher = scope.get(clazz = CoroutineDispatcher::class, qualifier = StringQualifier("default_dispatcher"), parameters = null),
      getAdRequest = scope.get(clazz = GetAdRequest::class, qualifier = null, parameters = null),
      getAdPlayerConfigRequest = scope.get(clazz = GetAdPlayerConfigRequest::class, qualifier = null, parameters = null),
      getRequestPolicy = scope.get(clazz = GetRequestPolicy::class, qualifier = StringQualifier("ad_req"), parameters = null),
      handleGatewayAdResponse = scope.get(clazz = HandleGatewayAdResponse::class, qualifier = null, parameters = null),
      sessionRepository = scope.get(clazz = SessionRepository::class, qualifier = null, parameters = null),
      gatewayClient = scope.get(clazz = GatewayClient::class, qualifier = null, parameters = null),
      adRepository = scope.get(clazz = AdRepository::class, qualifier = null, parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): AndroidLoad = create(scope, params)
}
