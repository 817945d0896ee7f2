/*
 * Produces a CoroutineScope through showCoroutineScope on the injected KoinModule. It passes in
 * the scope's ISDKDispatchers, the CoroutineExceptionHandler qualified "sdk" and the Job qualified
 * "public_job".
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

class ShowCoroutineScopeDefinition(private val module: KoinModule) : Function2<Scope, ParametersHolder, CoroutineScope> {
	/**
	 * Both qualifiers must match the names the handler and the Job were registered under, or Koin
	 * cannot resolve them.
	 */
	override fun invoke(scope: Scope, parameters: ParametersHolder): CoroutineScope = module.showCoroutineScope(
		scope.get<ISDKDispatchers>(),
		scope.get<CoroutineExceptionHandler>(StringQualifier("sdk")),
		scope.get<Job>(StringQualifier("public_job"))
	)
}
