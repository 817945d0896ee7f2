/*
 * Creates a GetAndroidAdRequest from a universal-request builder, the session, device-info and
 * campaign repositories and a webview configuration data source, all resolved by type from the
 * Koin scope when create runs; invoke forwards to create.
 */
package app.di

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidAdRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAndroidAdRequestDefinition : (Scope, ParametersHolder) -> GetAndroidAdRequest {
    
    fun create(scope: Scope, params: ParametersHolder): GetAndroidAdRequest {
        // Every lookup is unqualified and the five types differ, so Koin picks each by class
        // alone; the positional order must track the GetAndroidAdRequest constructor.
        return GetAndroidAdRequest(
            scope.get(GetUniversalRequestForPayLoad::class, null, null),
            scope.get(SessionRepository::class, null, null),
            scope.get(DeviceInfoRepository::class, null, null),
            scope.get(CampaignRepository::class, null, null),
            scope.get(WebviewConfigurationDataSource::class, null, null)
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): GetAndroidAdRequest = create(scope, params)
}
