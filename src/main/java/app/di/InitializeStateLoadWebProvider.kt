package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.network.core.HttpClient
import kotlin.jvm.functions.Function2

/**
 * Static singleton instance
 **/
internal object InitializeStateLoadWebProvider : Function2<y5.a_2, v5.a_2, InitializeStateLoadWeb> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): InitializeStateLoadWeb = create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): InitializeStateLoadWeb {
        // There are three positional arguments in constructor order: dispatchers, the
        // network-error state and the HTTP client. None of them carries a c_2 name.
        return InitializeStateLoadWeb(
            scope.e(ISDKDispatchers::class, null, null),
            scope.e(InitializeStateNetworkError::class, null, null),
            scope.e(HttpClient::class, null, null)
        )
    }
}
