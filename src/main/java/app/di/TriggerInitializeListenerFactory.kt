/*
 * Creates a TriggerInitializeListener bound to the dispatcher that Koin registers under
 * "main_dispatcher".
 */
package app.di

import com.unity3d.ads.core.domain.TriggerInitializeListener
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Factory class to create an instance of the [TriggerInitializeListener].
 */
internal object TriggerInitializeListenerFactory :
    Function2<Scope, ParametersHolder, TriggerInitializeListener> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): TriggerInitializeListener {
        // The qualifier selects this dispatcher over other CoroutineDispatcher bindings, such as
        // the "io_dispatcher" used elsewhere; the parameters are ignored.
        return TriggerInitializeListener(
            scope.get(CoroutineDispatcher::class, StringQualifier("main_dispatcher"), null)
        )
    }
}
