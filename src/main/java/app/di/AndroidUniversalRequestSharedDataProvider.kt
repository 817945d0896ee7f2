/*
 * Builds a GetAndroidUniversalRequestSharedData for Koin by pulling its five dependencies from the
 * resolving scope. The object is a Function2 over Scope and ParametersHolder, which is the shape
 * Koin uses for a definition body, so it can be registered directly. invoke only forwards to
 * create.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidUniversalRequestSharedData
import com.unity3d.ads.core.domain.GetLimitedSessionToken
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

/**
 * Static singleton instance
 **/
internal object AndroidUniversalRequestSharedDataProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, GetAndroidUniversalRequestSharedData> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): GetAndroidUniversalRequestSharedData = create(scope, parameters)

    /**
     * Each dependency is resolved with no qualifier and no parameters, so the incoming parameters
     * holder is ignored. Koin throws if any of these types has no matching definition.
     */
    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): GetAndroidUniversalRequestSharedData {
        // Arguments are positional. The five scope.get results must stay in the constructor's
        // parameter order.
        return GetAndroidUniversalRequestSharedData(
            scope.get(GetSharedDataTimestamps::class, null, null),
            scope.get(SessionRepository::class, null, null),
            scope.get(DeviceInfoRepository::class, null, null),
            scope.get(GetLimitedSessionToken::class, null, null),
            scope.get(DeveloperConsentRepository::class, null, null)
        )
    }
}
