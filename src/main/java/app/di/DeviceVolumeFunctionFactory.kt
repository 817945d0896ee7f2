package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.getDeviceVolume
import org.koin.core.scope.Scope

internal object DeviceVolumeFunctionFactory : (Scope, v5.a_2) -> ExposedFunction {
    fun create(scope: Scope, parameters: v5.a_2): ExposedFunction {
        // Wraps the DeviceInfoRepository resolved from this scope, and the parameters argument is
        // ignored.
        return getDeviceVolume(scope.get<DeviceInfoRepository>())
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): ExposedFunction {
        return create(scope, parameters)
    }
}
