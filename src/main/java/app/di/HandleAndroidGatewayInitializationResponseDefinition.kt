/*
 * Assembles HandleAndroidGatewayInitializationResponse from four scope lookups: the transaction
 * event manager, the trigger for the initialization-completed request, the session repository and
 * the coroutine scope named "init_scope". invoke forwards to create so Koin can call the object as
 * its definition.
 */
package app.di

import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.HandleAndroidGatewayInitializationResponse
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { HandleAndroidGatewayInitializationResponse(get(), get(), get(), get(named("init_scope"))) }`
 */
internal object HandleAndroidGatewayInitializationResponseDefinition :
    (Scope, ParametersHolder) -> HandleAndroidGatewayInitializationResponse {
    /**
     * Arguments are resolved left to right in constructor order. Only the CoroutineScope lookup
     * carries a qualifier, so the handler receives the scope registered as "init_scope" rather
     * than an unnamed CoroutineScope.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): HandleAndroidGatewayInitializationResponse =
        HandleAndroidGatewayInitializationResponse(
            scope.get(TransactionEventManager::class, null, null),
            scope.get(TriggerInitializationCompletedRequest::class, null, null),
            scope.get(SessionRepository::class, null, null),
            scope.get(CoroutineScope::class, StringQualifier("init_scope"), null),
        )

    override fun invoke(scope: Scope, params: ParametersHolder): HandleAndroidGatewayInitializationResponse =
        create(scope, params)
}
