/*
 * Koin definition that builds a ConfigFileFromLocalStorage from the ISDKDispatchers resolved in
 * the requesting scope. How often it runs depends on how the module registers it.
 */
package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ConfigFileDefinition : Function2<Scope, ParametersHolder, ConfigFileFromLocalStorage> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): ConfigFileFromLocalStorage {
		return ConfigFileFromLocalStorage(
			scope.get<ISDKDispatchers>()
		)
	}
}
