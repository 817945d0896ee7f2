/*
 * Builds the SDK coroutine scope by passing dispatchers, an exception handler and a parent Job,
 * all from Koin, to the module's initCoroutineScope; the module instance is fixed when the factory
 * is constructed.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class CoroutineScopeFactory(
    val module: KoinModule
) : (Scope, org.koin.core.parameter.ParametersHolder) -> CoroutineScope {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): CoroutineScope {
        // The qualifiers select named bindings, the handler registered as "sdk" and the Job
        // registered as "public_job"; if no binding exists under that exact name, resolution
        // fails.
        return module.initCoroutineScope(
            scope.get<ISDKDispatchers>(),
            scope.get<CoroutineExceptionHandler>(qualifier = StringQualifier("sdk")),
            scope.get<Job>(qualifier = StringQualifier("public_job"))
        )
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): CoroutineScope {
        return create(scope, parameters)
    }
}
