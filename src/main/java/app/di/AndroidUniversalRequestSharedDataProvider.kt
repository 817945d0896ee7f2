package app.di

import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidUniversalRequestSharedData
import com.unity3d.ads.core.domain.GetLimitedSessionToken
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import kotlin.jvm.functions.Function2

/**
 * Static singleton instance
 **/
internal object AndroidUniversalRequestSharedDataProvider : Function2<y5.a_2, v5.a_2, GetAndroidUniversalRequestSharedData> {

    /**
     * Delegates to create, so this object works as a plain Function2 while create can still be
     * called directly.
     */
    override fun invoke(scope: y5.a_2, parameters: v5.a_2): GetAndroidUniversalRequestSharedData = create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): GetAndroidUniversalRequestSharedData {
        // Arguments are positional. The five scope.e results must stay in the constructor's
        // parameter order.
        return GetAndroidUniversalRequestSharedData(
            scope.e(GetSharedDataTimestamps::class, null, null),
            scope.e(SessionRepository::class, null, null),
            scope.e(DeviceInfoRepository::class, null, null),
            scope.e(GetLimitedSessionToken::class, null, null),
            scope.e(DeveloperConsentRepository::class, null, null)
        )
    }
}
