package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.TransactionEventObserver
import com.unity3d.ads.gatewayclient.GatewayClient
import i4.h0_2
import kotlin.jvm.functions.Function2
import w5.c_2

/**
 * Static singleton instance
 **/
internal object TransactionEventObserverProvider : Function2<y5.a_2, v5.a_2, TransactionEventObserver> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): TransactionEventObserver = create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): TransactionEventObserver {
        // Three arguments carry a c_2 name: "default_dispatcher", "other_req" and
        // "iap_transaction.pb". TransactionEventManagerProvider also uses "iap_transaction.pb", so
        // changing only one side makes them pass different names.
        return TransactionEventObserver(
            scope.e(GetUniversalRequestForPayLoad::class, null, null),
            scope.e(h0_2::class, c_2("default_dispatcher"), null),
            scope.e(TransactionEventRepository::class, null, null),
            scope.e(GatewayClient::class, null, null),
            scope.e(GetRequestPolicy::class, c_2("other_req"), null),
            scope.e(ByteStringDataSource::class, c_2("iap_transaction.pb"), null)
        )
    }
}
