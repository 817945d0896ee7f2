package app.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.GetClientInfo
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import kotlin.jvm.functions.Function2

/**
 * Static singleton instance
 **/
internal object HeaderBiddingTokenProvider : Function2<y5.a_2, v5.a_2, CommonGetHeaderBiddingToken> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): CommonGetHeaderBiddingToken =
        create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): CommonGetHeaderBiddingToken {
        // There are six positional arguments, none named with c_2, and their order must match the
        // CommonGetHeaderBiddingToken constructor. The trailing comma is valid Kotlin and changes
        // nothing.
        return CommonGetHeaderBiddingToken(
            scope.e(GetByteStringId::class, null, null),
            scope.e(GetClientInfo::class, null, null),
            scope.e(GetSharedDataTimestamps::class, null, null),
            scope.e(DeviceInfoRepository::class, null, null),
            scope.e(SessionRepository::class, null, null),
            scope.e(CampaignRepository::class, null, null),
        )
    }
}
