/*
 * Constructs InitializeStateConfigWithLoader from four dependencies looked up by type in the Koin
 * scope; invoke forwards to create so the object can serve as a definition.
 */
package app.di

import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import org.koin.core.scope.Scope

internal object InitializeStateConfigFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> InitializeStateConfigWithLoader {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): InitializeStateConfigWithLoader {
        // Arguments follow the constructor's order: dispatchers, the network-error state, token
        // storage, then metrics sender; InitializeStateNetworkError must itself be resolvable from
        // the same scope, so its definition has to be registered as well.
        return InitializeStateConfigWithLoader(
            scope.get<ISDKDispatchers>(),
            scope.get<InitializeStateNetworkError>(),
            scope.get<TokenStorage>(),
            scope.get<SDKMetricsSender>()
        )
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): InitializeStateConfigWithLoader {
        return create(scope, parameters)
    }
}
