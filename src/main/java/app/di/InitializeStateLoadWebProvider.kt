package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.network.core.HttpClient

/**
 * Static singleton instance
 **/
internal object InitializeStateLoadWebProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, InitializeStateLoadWeb> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): InitializeStateLoadWeb = create(scope, parameters)

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): InitializeStateLoadWeb {
        // There are three positional arguments in constructor order: dispatchers, the
        // network-error state and the HTTP client. None of them carries a StringQualifier name.
        return InitializeStateLoadWeb(
            scope.get(ISDKDispatchers::class, null, null),
            scope.get(InitializeStateNetworkError::class, null, null),
            scope.get(HttpClient::class, null, null)
        )
    }
}
