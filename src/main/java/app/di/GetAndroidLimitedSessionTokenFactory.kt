/*
 * Provides a GetAndroidLimitedSessionToken built from the device-info, session and mediation
 * repositories held in the Koin scope.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidLimitedSessionToken
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create an instance of the [GetAndroidLimitedSessionToken].
 */
internal object GetAndroidLimitedSessionTokenFactory :
    Function2<Scope, ParametersHolder, GetAndroidLimitedSessionToken> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): GetAndroidLimitedSessionToken {
        // All three are fetched by type, without a qualifier or injected parameters, so the token
        // getter receives whatever instances the container binds for those types.
        return GetAndroidLimitedSessionToken(
            scope.get(DeviceInfoRepository::class, null, null),
            scope.get(SessionRepository::class, null, null),
            scope.get(MediationRepository::class, null, null)
        )
    }
}
