/*
 * Assembles GetOperativeEventRequest from an id helper and three repositories (device info,
 * session, campaign) resolved by type from Koin; invoke forwards to create.
 */
package app.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest
import org.koin.core.scope.Scope

internal object OperativeEventRequestFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> GetOperativeEventRequest {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): GetOperativeEventRequest {
        // Order matters because the arguments are positional: GetByteStringId,
        // DeviceInfoRepository, SessionRepository, CampaignRepository; each lookup fails if its
        // type has no definition reachable from the scope.
        return GetOperativeEventRequest(
            scope.get<GetByteStringId>(),
            scope.get<DeviceInfoRepository>(),
            scope.get<SessionRepository>(),
            scope.get<CampaignRepository>()
        )
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): GetOperativeEventRequest {
        return create(scope, parameters)
    }
}
