/*
 * Koin definition that creates an InitializeStateNetworkError from the scope's ISDKDispatchers.
 * Like ConfigFileDefinition, it takes no runtime parameters from the caller.
 */
package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InitializeStateNetworkErrorDefinition : Function2<Scope, ParametersHolder, InitializeStateNetworkError> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): InitializeStateNetworkError = InitializeStateNetworkError(scope.get<ISDKDispatchers>())
}
