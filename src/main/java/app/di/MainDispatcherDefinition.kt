/*
 * Hands Koin the CoroutineDispatcher returned by mainDispatcher() on the injected KoinModule,
 * without looking anything up in the scope.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MainDispatcherDefinition(private val module: KoinModule) : Function2<Scope, ParametersHolder, CoroutineDispatcher> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): CoroutineDispatcher = module.mainDispatcher()
}
