package app.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest
import org.koin.core.scope.Scope

internal object OperativeEventRequestFactory : (Scope, v5.a_2) -> GetOperativeEventRequest {
    fun create(scope: Scope, parameters: v5.a_2): GetOperativeEventRequest {
        // Four dependencies are resolved by type with no qualifier, in constructor order. A
        // missing definition makes Koin throw before the request exists. Parameters are unused.
        return GetOperativeEventRequest(
            scope.get<GetByteStringId>(),
            scope.get<DeviceInfoRepository>(),
            scope.get<SessionRepository>(),
            scope.get<CampaignRepository>()
        )
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): GetOperativeEventRequest {
        return create(scope, parameters)
    }
}
