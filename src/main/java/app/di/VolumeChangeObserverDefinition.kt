/*
 * Koin definition that returns a new VolumeChangeContentObserver on each invocation, built with no
 * dependencies from the scope or the parameters.
 */
package app.di

import com.unity3d.services.core.device.VolumeChangeContentObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VolumeChangeObserverDefinition : Function2<Scope, ParametersHolder, VolumeChangeContentObserver> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): VolumeChangeContentObserver = VolumeChangeContentObserver()
}
