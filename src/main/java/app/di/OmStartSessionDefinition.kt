/*
 * Builds the omStartSession exposed function from an AndroidOmStartSession and an AdObject, both
 * resolved from the scope. It can only be created in a scope where an AdObject is resolvable.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.exposure.omStartSession
import com.unity3d.ads.core.domain.om.AndroidOmStartSession
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OmStartSessionDefinition : Function2<Scope, ParametersHolder, ExposedFunction> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedFunction {
		return omStartSession(
			scope.get<AndroidOmStartSession>(),
			scope.get<AdObject>()
		)
	}
}
