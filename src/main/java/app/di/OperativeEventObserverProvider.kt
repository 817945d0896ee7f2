package app.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.work.BackgroundWorker
import i4.h0_2
import kotlin.jvm.functions.Function2
import w5.c_2

/**
 * Static singleton instance
 **/
internal object OperativeEventObserverProvider : Function2<y5.a_2, v5.a_2, OperativeEventObserver> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): OperativeEventObserver = create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): OperativeEventObserver {
        // Only the h0_2 argument passes c_2("default_dispatcher"); the other four pass null.
        // TransactionEventObserverProvider uses the same string. Keep the arguments in
        // OperativeEventObserver's constructor order.
        return OperativeEventObserver(
            scope.e(GetUniversalRequestForPayLoad::class, null, null),
            scope.e(h0_2::class, c_2("default_dispatcher"), null),
            scope.e(OperativeEventRepository::class, null, null),
            scope.e(UniversalRequestDataSource::class, null, null),
            scope.e(BackgroundWorker::class, null, null)
        )
    }
}
