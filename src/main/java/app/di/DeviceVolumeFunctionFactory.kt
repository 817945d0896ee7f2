/*
 * Creates the exposed function for the current device volume by passing the scope's
 * DeviceInfoRepository to getDeviceVolume; invoke forwards to create, matching the function type
 * Koin expects for definitions.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.getDeviceVolume
import org.koin.core.scope.Scope

internal object DeviceVolumeFunctionFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> ExposedFunction {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return getDeviceVolume(scope.get<DeviceInfoRepository>())
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return create(scope, parameters)
    }
}
