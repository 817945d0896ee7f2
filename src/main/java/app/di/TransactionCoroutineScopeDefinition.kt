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
 * Holds the module so the scope is built through its transactionCoroutineScope provider.
 */
internal class TransactionCoroutineScopeDefinition(private val module: KoinModule) :
    (Scope, ParametersHolder) -> CoroutineScope {
    
    fun create(scope: Scope, params: ParametersHolder): CoroutineScope {
        // The "sdk" handler and the "public_job" job are found only by qualifier. The strings must
        // match their registrations, and the argument order follows the provider.
        return module.transactionCoroutineScope(
            scope.get(ISDKDispatchers::class, null, null),
            scope.get(
                CoroutineExceptionHandler::class,
                StringQualifier("sdk"),
                null
            ),
            scope.get(
                Job::class,
                StringQualifier("public_job"),
                null
            )
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): CoroutineScope = create(scope, params)
}
