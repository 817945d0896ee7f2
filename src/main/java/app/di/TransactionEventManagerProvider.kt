/*
 * Assembles a TransactionEventManager for Koin from six scope lookups: a CoroutineScope named
 * transaction_scope, the StoreMonitor, GetTransactionData, GetTransactionRequest, the
 * TransactionEventRepository and a ByteStringDataSource named iap_transaction.pb. The object fits
 * Koin's definition signature, a Function2 over Scope and ParametersHolder, and invoke simply
 * delegates to create.
 */
package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.events.GetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionRequest
import com.unity3d.services.store.StoreMonitor
import kotlinx.coroutines.CoroutineScope
import org.koin.core.qualifier.StringQualifier

/**
 * Static singleton instance
 **/
internal object TransactionEventManagerProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, TransactionEventManager> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): TransactionEventManager =
        create(scope, parameters)

    /**
     * The four unnamed lookups pass null as the qualifier, and every lookup passes null
     * parameters, so anything the caller puts in the holder is dropped. A qualifier string that
     * matches no registered definition makes Koin throw when this is created.
     */
    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): TransactionEventManager {
        // The CoroutineScope argument uses StringQualifier("transaction_scope"). The data source uses
        // "iap_transaction.pb", the same name TransactionEventObserverProvider passes. Keep all
        // six arguments in constructor order.
        return TransactionEventManager(
            scope.get(CoroutineScope::class, StringQualifier("transaction_scope"), null),
            scope.get(StoreMonitor::class, null, null),
            scope.get(GetTransactionData::class, null, null),
            scope.get(GetTransactionRequest::class, null, null),
            scope.get(TransactionEventRepository::class, null, null),
            scope.get(ByteStringDataSource::class, StringQualifier("iap_transaction.pb"), null)
        )
    }
}
