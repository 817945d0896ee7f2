package app.di

import com.unity3d.ads.core.domain.events.HandleGatewayAndroidEventResponse
import org.koin.core.scope.Scope

internal object HandleGatewayEventResponseFactory : (Scope, v5.a_2) -> HandleGatewayAndroidEventResponse {
    fun create(
        scope: Scope,
        parameters: v5.a_2
    ): HandleGatewayAndroidEventResponse {
        // No dependencies are resolved, so the scope is unused and each call returns a new
        // handler.
        return HandleGatewayAndroidEventResponse()
    }

    override fun invoke(
        scope: Scope,
        parameters: v5.a_2
    ): HandleGatewayAndroidEventResponse {
        return create(scope, parameters)
    }
}
