package app.di

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.services.core.network.core.HttpClient

import i4.h0_2

import w5.c_2

internal object ExecuteAdViewerRequestDefinition : (y5.a_2, v5.a_2) -> AndroidExecuteAdViewerRequest {

    fun createExecuteAdViewerRequest(
        scope: y5.a_2,
        parameters: v5.a_2
    ): AndroidExecuteAdViewerRequest {
        // Dispatcher first, HttpClient second, matching the constructor. This takes the
        // io_dispatcher one, unlike the gateway response handler's default_dispatcher.
        return AndroidExecuteAdViewerRequest(
            scope.e(h0_2::class, c_2("io_dispatcher"), null),
            scope.e(HttpClient::class, null, null)
        )
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): AndroidExecuteAdViewerRequest {
        return createExecuteAdViewerRequest(scope, parameters)
    }
}
