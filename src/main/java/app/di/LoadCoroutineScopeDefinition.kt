/*
 * Delegates to module.loadCoroutineScope to build a CoroutineScope from the SDK dispatchers, the
 * exception handler named "sdk" and the Job named "public_job". It is a class rather than an
 * object because it needs the KoinModule that provides that builder.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `factory { loadCoroutineScope(get(), get(named("sdk")), get(named("public_job"))) }`
 */
internal class LoadCoroutineScopeDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> CoroutineScope {
    /**
     * Each lookup must match its exact type and qualifier. The two qualified lookups pick this
     * particular handler and job over any other CoroutineExceptionHandler or Job registrations.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): CoroutineScope =
        module.loadCoroutineScope(
            scope.get(ISDKDispatchers::class, null, null),
            scope.get(CoroutineExceptionHandler::class, StringQualifier("sdk"), null),
            scope.get(Job::class, StringQualifier("public_job"), null),
        )

    override fun invoke(scope: Scope, params: ParametersHolder): CoroutineScope = create(scope, params)
}
