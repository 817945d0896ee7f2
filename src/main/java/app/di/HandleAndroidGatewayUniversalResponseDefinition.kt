/*
 * Constructs HandleAndroidGatewayUniversalResponse from the SessionRepository and
 * DeviceInfoRepository found in the Koin scope. The object doubles as the definition function,
 * with invoke passing straight through to create.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleAndroidGatewayUniversalResponse
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { HandleAndroidGatewayUniversalResponse(get(), get()) }`
 */
internal object HandleAndroidGatewayUniversalResponseDefinition :
    (Scope, ParametersHolder) -> HandleAndroidGatewayUniversalResponse {
    /**
     * Both lookups are unqualified and pass null parameters, so each picks up the default
     * registration of its type; the session repository goes first and device info second.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): HandleAndroidGatewayUniversalResponse =
        HandleAndroidGatewayUniversalResponse(
            scope.get(SessionRepository::class, null, null),
            scope.get(DeviceInfoRepository::class, null, null),
        )

    override fun invoke(scope: Scope, params: ParametersHolder): HandleAndroidGatewayUniversalResponse =
        create(scope, params)
}
