/*
 * Produces the exposed function reporting the device's maximum volume, built by getDeviceMaxVolume
 * around the DeviceInfoRepository resolved from the Koin scope; invoke delegates to create so Koin
 * can call the object directly.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.getDeviceMaxVolume
import org.koin.core.scope.Scope

internal object DeviceMaxVolumeFunctionFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> ExposedFunction {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return getDeviceMaxVolume(scope.get<DeviceInfoRepository>())
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return create(scope, parameters)
    }
}
