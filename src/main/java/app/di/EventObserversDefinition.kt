package app.di

import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.events.TransactionEventObserver

internal object EventObserversDefinition : (y5.a_2, v5.a_2) -> EventObservers {

    fun createEventObservers(
        scope: y5.a_2,
        parameters: v5.a_2
    ): EventObservers {
        // The order is operative, diagnostic, then transaction, matching the EventObservers
        // constructor. All three are looked up by type, so each needs its own untagged binding.
        return EventObservers(
            scope.e(OperativeEventObserver::class, null, null),
            scope.e(DiagnosticEventObserver::class, null, null),
            scope.e(TransactionEventObserver::class, null, null)
        )
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): EventObservers {
        return createEventObservers(scope, parameters)
    }
}
