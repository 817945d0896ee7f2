/*
 * Constructs StoreEventListenerFactory around the StoreWebViewEventSender found in the Koin scope.
 * Implementing the (Scope, ParametersHolder) function type lets the object stand in for the single
 * definition lambda.
 */
package app.di

import com.unity3d.services.store.StoreWebViewEventSender
import com.unity3d.services.store.core.StoreEventListenerFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { StoreEventListenerFactory(get()) }`
 */
internal object StoreEventListenerFactoryDefinition : (Scope, ParametersHolder) -> StoreEventListenerFactory {
    /**
     * Only one unqualified lookup is made; if no sender is registered, resolving this factory
     * fails.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): StoreEventListenerFactory =
        StoreEventListenerFactory(scope.get(StoreWebViewEventSender::class, null, null))

    override fun invoke(scope: Scope, params: ParametersHolder): StoreEventListenerFactory = create(scope, params)
}
