/*
 * Constructs the SDKErrorHandler from pieces resolved by Koin: the I/O dispatcher, the
 * alternative-flow reader, the diagnostic-event sender and the SDK metrics sender.
 */
package app.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.SDKErrorHandler
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Factory class to create an instance of the [SDKErrorHandler].
 */
internal object SDKErrorHandlerFactory :
    Function2<Scope, ParametersHolder, SDKErrorHandler> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): SDKErrorHandler {
        // Only the dispatcher is looked up with a qualifier, "io_dispatcher", so it must be
        // registered under that exact name; the rest use their default bindings.
        return SDKErrorHandler(
            scope.get(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null),
            scope.get(AlternativeFlowReader::class, null, null),
            scope.get(SendDiagnosticEvent::class, null, null),
            scope.get(SDKMetricsSender::class, null, null)
        )
    }
}
