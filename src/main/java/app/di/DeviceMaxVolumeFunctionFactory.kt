package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.getDeviceMaxVolume
import org.koin.core.scope.Scope

internal object DeviceMaxVolumeFunctionFactory : (Scope, v5.a_2) -> ExposedFunction {
    fun create(scope: Scope, parameters: v5.a_2): ExposedFunction {
        // Resolves the same DeviceInfoRepository type as DeviceVolumeFunctionFactory but wraps it
        // with getDeviceMaxVolume. Parameters are ignored.
        return getDeviceMaxVolume(scope.get<DeviceInfoRepository>())
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): ExposedFunction {
        return create(scope, parameters)
    }
}
