/*
 * Produces a GetAndroidAdPlayerContext from the device-info and session repositories fetched from
 * the Koin scope by type; invoke simply calls create.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidAdPlayerContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAndroidAdPlayerContextDefinition : (Scope, ParametersHolder) -> GetAndroidAdPlayerContext {
    
    fun create(scope: Scope, params: ParametersHolder): GetAndroidAdPlayerContext {
        // Neither lookup uses a qualifier, so each repository must be registered without one for
        // resolution to succeed.
        return GetAndroidAdPlayerContext(
            scope.get(DeviceInfoRepository::class, null, null),
            scope.get(SessionRepository::class, null, null)
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): GetAndroidAdPlayerContext = create(scope, params)
}
