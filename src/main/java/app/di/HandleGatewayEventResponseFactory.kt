/*
 * Provides HandleGatewayAndroidEventResponse to Koin by calling its no-argument constructor on
 * each create call; invoke forwards its scope and parameters unchanged, so the object can stand in
 * for a definition lambda.
 */
package app.di

import com.unity3d.ads.core.domain.events.HandleGatewayAndroidEventResponse
import org.koin.core.scope.Scope

internal object HandleGatewayEventResponseFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> HandleGatewayAndroidEventResponse {
    fun create(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): HandleGatewayAndroidEventResponse {
        return HandleGatewayAndroidEventResponse()
    }

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): HandleGatewayAndroidEventResponse {
        return create(scope, parameters)
    }
}
