package app.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker

import i4.h0_2

import w5.c_2

internal object DiagnosticEventObserverDefinition : (y5.a_2, v5.a_2) -> DiagnosticEventObserver {

    fun createDiagnosticEventObserver(
        scope: y5.a_2,
        parameters: v5.a_2
    ): DiagnosticEventObserver {
        // Uses the dispatcher tagged default_dispatcher, not io_dispatcher. The six arguments are
        // positional, so reordering them or the constructor's parameters breaks the match. Only
        // the dispatcher lookup carries a tag.
        return DiagnosticEventObserver(
            scope.e(GetUniversalRequestForPayLoad::class, null, null),
            scope.e(GetDiagnosticEventBatchRequest::class, null, null),
            scope.e(h0_2::class, c_2("default_dispatcher"), null),
            scope.e(DiagnosticEventRepository::class, null, null),
            scope.e(UniversalRequestDataSource::class, null, null),
            scope.e(BackgroundWorker::class, null, null)
        )
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): DiagnosticEventObserver {
        return createDiagnosticEventObserver(scope, parameters)
    }
}
