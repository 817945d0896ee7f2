/*
 * Creates GetAndroidInitializationCompletedRequest for Koin from an unqualified
 * GetUniversalRequestForPayLoad and DeviceInfoRepository, with invoke forwarding to create.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.GetAndroidInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetAndroidInitializationCompletedRequestFactory : (Scope, ParametersHolder) -> GetAndroidInitializationCompletedRequest {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): GetAndroidInitializationCompletedRequest {
    // The GetUniversalRequestForPayLoad instance fills the parameter named getRealPayLoadBuilder.
    // Named arguments bind by name, not position, so a rename on either side must keep the type
    // and the parameter name in step.
    return GetAndroidInitializationCompletedRequest(
      getRealPayLoadBuilder = scope.get(clazz = GetUniversalRequestForPayLoad::class, qualifier = null, parameters = null),
      deviceInfoRepository = scope.get(clazz = DeviceInfoRepository::class, qualifier = null, parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): GetAndroidInitializationCompletedRequest = create(scope, params)
}
