/*
 * Builds the VolumeChangeMonitor through the KoinModule given at construction, feeding its
 * volumeChangeMonitor method the VolumeChange resolved from the scope; the factory is a class
 * because it holds that module.
 */
package app.di

import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeMonitor
import com.unity3d.services.core.di.KoinModule
import org.koin.core.scope.Scope

internal class VolumeChangeMonitorFactory(
    val module: KoinModule
) : (Scope, org.koin.core.parameter.ParametersHolder) -> VolumeChangeMonitor {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): VolumeChangeMonitor {
        return module.volumeChangeMonitor(scope.get<VolumeChange>())
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): VolumeChangeMonitor {
        return create(scope, parameters)
    }
}
