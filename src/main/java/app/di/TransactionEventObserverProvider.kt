/*
 * Builds a TransactionEventObserver for Koin from six scope lookups, three of them qualified by
 * name: GetUniversalRequestForPayLoad, a default_dispatcher CoroutineDispatcher, the
 * TransactionEventRepository, the GatewayClient, a GetRequestPolicy named other_req and the
 * iap_transaction.pb ByteStringDataSource. It has Koin's definition shape as a Function2 over
 * Scope and ParametersHolder, and invoke forwards to create.
 */
package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.TransactionEventObserver
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.StringQualifier

/**
 * Static singleton instance
 **/
internal object TransactionEventObserverProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, TransactionEventObserver> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): TransactionEventObserver = create(scope, parameters)

    /**
     * The arguments are positional and must follow the TransactionEventObserver constructor order.
     * The incoming parameters are not forwarded to any lookup.
     */
    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): TransactionEventObserver {
        // Three arguments carry a StringQualifier name: "default_dispatcher", "other_req" and
        // "iap_transaction.pb". TransactionEventManagerProvider also uses "iap_transaction.pb", so
        // changing only one side makes them pass different names.
        return TransactionEventObserver(
            scope.get(GetUniversalRequestForPayLoad::class, null, null),
            scope.get(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null),
            scope.get(TransactionEventRepository::class, null, null),
            scope.get(GatewayClient::class, null, null),
            scope.get(GetRequestPolicy::class, StringQualifier("other_req"), null),
            scope.get(ByteStringDataSource::class, StringQualifier("iap_transaction.pb"), null)
        )
    }
}
