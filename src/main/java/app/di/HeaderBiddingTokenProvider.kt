/*
 * Creates the CommonGetHeaderBiddingToken used by Koin from six collaborators fetched from the
 * resolving scope: GetByteStringId, GetClientInfo, GetSharedDataTimestamps and the device, session
 * and campaign repositories. Because the object is a Function2 over Scope and ParametersHolder, it
 * can serve as a Koin definition body, and invoke just delegates to create.
 */
package app.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.GetClientInfo
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

/**
 * Static singleton instance
 **/
internal object HeaderBiddingTokenProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, CommonGetHeaderBiddingToken> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): CommonGetHeaderBiddingToken =
        create(scope, parameters)

    /**
     * The caller's parameters are never forwarded, because every lookup passes null for them.
     */
    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): CommonGetHeaderBiddingToken {
        // There are six positional arguments, none named with StringQualifier, and their order must match the
        // CommonGetHeaderBiddingToken constructor.
        return CommonGetHeaderBiddingToken(
            scope.get(GetByteStringId::class, null, null),
            scope.get(GetClientInfo::class, null, null),
            scope.get(GetSharedDataTimestamps::class, null, null),
            scope.get(DeviceInfoRepository::class, null, null),
            scope.get(SessionRepository::class, null, null),
            scope.get(CampaignRepository::class, null, null),
        )
    }
}
