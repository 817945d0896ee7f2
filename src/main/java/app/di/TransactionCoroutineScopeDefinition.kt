package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import coroutines.CoroutineScopeRef
import coroutines.CoroutineScopeWrapper
import coroutines.PublicJob
import app.factory.ParametersHolder
import qualifier.StringQualifier
import scope.Scope

/**
 * Holds the module so the wrapper is built through its transactionCoroutineScope provider.
 */
internal class TransactionCoroutineScopeDefinition(private val module: KoinModule) :
    (Scope, ParametersHolder) -> CoroutineScopeWrapper {
    
    fun create(scope: Scope, params: ParametersHolder): CoroutineScopeWrapper {
        // The "sdk" scope and the "public_job" job are found only by qualifier. The strings must
        // match their registrations, and the argument order follows the provider.
        return module.transactionCoroutineScope(
            scope.get(ISDKDispatchers::class, null, null),
            scope.get(
                CoroutineScopeRef::class,
                StringQualifier("sdk"),
                null
            ),
            scope.get(
                PublicJob::class,
                StringQualifier("public_job"),
                null
            )
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): CoroutineScopeWrapper = create(scope, params)
}
