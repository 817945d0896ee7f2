/*
 * Creates a GetAndroidInitializationRequest whose inputs are all pulled from the Koin scope: the
 * payload-to-universal-request builder, the client-info getter, and the session, device-info and
 * legacy user-consent repositories.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidInitializationRequest
import com.unity3d.ads.core.domain.GetClientInfo
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create an instance of a new [GetAndroidInitializationRequest].
 */
internal object GetAndroidInitializationRequestFactory :
    Function2<Scope, ParametersHolder, GetAndroidInitializationRequest> {

    /**
     * Koin invokes this with the current scope; the parameters argument is not consulted.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAndroidInitializationRequest {
        // Five unqualified lookups run in argument order, and the first one that has no definition
        // stops construction.
        return GetAndroidInitializationRequest(
            scope.get(GetUniversalRequestForPayLoad::class, null, null),
            scope.get(GetClientInfo::class, null, null),
            scope.get(SessionRepository::class, null, null),
            scope.get(DeviceInfoRepository::class, null, null),
            scope.get(LegacyUserConsentRepository::class, null, null)
        )
    }
}
