/*
 * Builds an OperativeEventObserver for Koin from five scope lookups:
 * GetUniversalRequestForPayLoad, a CoroutineDispatcher named default_dispatcher, the
 * OperativeEventRepository, a UniversalRequestDataSource and a BackgroundWorker. The object
 * matches Koin's definition signature as a Function2 over Scope and ParametersHolder, and invoke
 * delegates to create without touching the parameters.
 */
package app.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.work.BackgroundWorker
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.StringQualifier

/**
 * Static singleton instance
 **/
internal object OperativeEventObserverProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, OperativeEventObserver> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): OperativeEventObserver = create(scope, parameters)

    /**
     * If no CoroutineDispatcher is registered under that exact name, Koin's lookup fails instead
     * of falling back to an unnamed dispatcher.
     */
    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): OperativeEventObserver {
        // Only the CoroutineDispatcher argument passes StringQualifier("default_dispatcher"); the other four pass null.
        // TransactionEventObserverProvider uses the same string. Keep the arguments in
        // OperativeEventObserver's constructor order.
        return OperativeEventObserver(
            scope.get(GetUniversalRequestForPayLoad::class, null, null),
            scope.get(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null),
            scope.get(OperativeEventRepository::class, null, null),
            scope.get(UniversalRequestDataSource::class, null, null),
            scope.get(BackgroundWorker::class, null, null)
        )
    }
}
