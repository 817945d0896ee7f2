/*
 * Wires a DiagnosticEventObserver from six scope dependencies: two request builders, the default
 * dispatcher, the diagnostic event repository, the universal request data source and the
 * background worker. Only the dispatcher is looked up by qualifier; the rest resolve by type
 * alone.
 */
package app.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker

import kotlinx.coroutines.CoroutineDispatcher

import org.koin.core.qualifier.StringQualifier

internal object DiagnosticEventObserverDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> DiagnosticEventObserver {

    fun createDiagnosticEventObserver(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): DiagnosticEventObserver {
        // All six arguments are positional and must stay in the observer's constructor order, and
        // every lookup runs before the observer exists. A missing binding therefore fails creation
        // outright.
        return DiagnosticEventObserver(
            scope.get(GetUniversalRequestForPayLoad::class, null, null),
            scope.get(GetDiagnosticEventBatchRequest::class, null, null),
            scope.get(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null),
            scope.get(DiagnosticEventRepository::class, null, null),
            scope.get(UniversalRequestDataSource::class, null, null),
            scope.get(BackgroundWorker::class, null, null)
        )
    }

    /**
     * Forwards to the factory method, which receives the parameters but never reads them.
     */
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): DiagnosticEventObserver {
        return createDiagnosticEventObserver(scope, parameters)
    }
}
