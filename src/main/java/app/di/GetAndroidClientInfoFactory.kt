/*
 * Constructs GetAndroidClientInfo from the session and mediation repositories found unqualified in
 * the Koin scope. Invoke forwards to create, so the object can be passed wherever a (Scope,
 * ParametersHolder) definition is expected.
 */
package app.di

import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidClientInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetAndroidClientInfoFactory : (Scope, ParametersHolder) -> GetAndroidClientInfo {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): GetAndroidClientInfo {
    // If either repository has no binding, scope.get fails before the constructor runs.
    return GetAndroidClientInfo(
      sessionRepository = scope.get(clazz = SessionRepository::class, qualifier = null, parameters = null),
      mediationRepository = scope.get(clazz = MediationRepository::class, qualifier = null, parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): GetAndroidClientInfo = create(scope, params)
}
