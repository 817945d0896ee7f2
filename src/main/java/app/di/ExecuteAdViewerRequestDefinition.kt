/*
 * Builds the AndroidExecuteAdViewerRequest from an HttpClient and the dispatcher registered as
 * "io_dispatcher". No parameters are read, so each instance is built from whatever the scope holds
 * at that moment.
 */
package app.di

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.services.core.network.core.HttpClient

import kotlinx.coroutines.CoroutineDispatcher

import org.koin.core.qualifier.StringQualifier

internal object ExecuteAdViewerRequestDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> AndroidExecuteAdViewerRequest {

    fun createExecuteAdViewerRequest(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): AndroidExecuteAdViewerRequest {
        // The dispatcher comes first and the HTTP client second, following the constructor. The
        // client is resolved by type only, so any HttpClient binding in the scope is used.
        return AndroidExecuteAdViewerRequest(
            scope.get(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null),
            scope.get(HttpClient::class, null, null)
        )
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): AndroidExecuteAdViewerRequest {
        return createExecuteAdViewerRequest(scope, parameters)
    }
}
