package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.events.GetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionRequest
import com.unity3d.services.store.StoreMonitor
import i4.l0_2
import kotlin.jvm.functions.Function2
import w5.c_2

/**
 * Static singleton instance
 **/
internal object TransactionEventManagerProvider : Function2<y5.a_2, v5.a_2, TransactionEventManager> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): TransactionEventManager =
        create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): TransactionEventManager {
        // The l0_2 argument uses c_2("transaction_scope"). The data source uses
        // "iap_transaction.pb", the same name TransactionEventObserverProvider passes. Keep all
        // six arguments in constructor order.
        return TransactionEventManager(
            scope.e(l0_2::class, c_2("transaction_scope"), null),
            scope.e(StoreMonitor::class, null, null),
            scope.e(GetTransactionData::class, null, null),
            scope.e(GetTransactionRequest::class, null, null),
            scope.e(TransactionEventRepository::class, null, null),
            scope.e(ByteStringDataSource::class, c_2("iap_transaction.pb"), null)
        )
    }
}
