/*
 * Koin definition that returns a fresh AndroidGenerateByteStringId each time it is invoked. It
 * takes nothing from the scope or the parameters.
 */
package app.di

import com.unity3d.ads.core.domain.AndroidGenerateByteStringId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GenerateByteStringIdDefinition : Function2<Scope, ParametersHolder, AndroidGenerateByteStringId> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidGenerateByteStringId = AndroidGenerateByteStringId()
}
