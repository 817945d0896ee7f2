/*
 * Groups the operative, diagnostic and transaction observers into one EventObservers value, each
 * resolved by type from the same scope. The diagnostic one comes from whatever Koin has registered
 * for that type, such as DiagnosticEventObserverDefinition.
 */
package app.di

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.events.TransactionEventObserver

internal object EventObserversDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> EventObservers {

    fun createEventObservers(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): EventObservers {
        // The positional order operative, diagnostic, transaction must match the EventObservers
        // constructor. All three lookups run first, so any missing observer prevents creation.
        return EventObservers(
            scope.get(OperativeEventObserver::class, null, null),
            scope.get(DiagnosticEventObserver::class, null, null),
            scope.get(TransactionEventObserver::class, null, null)
        )
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): EventObservers {
        return createEventObservers(scope, parameters)
    }
}
