package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.getConnectionType

internal object ConnectionTypeExposedFunctionDefinition : (y5.a_2, v5.a_2) -> ExposedFunction {

    fun createConnectionTypeExposedFunction(
        scope: y5.a_2,
        parameters: v5.a_2
    ): ExposedFunction {
        // Wraps the untagged DeviceInfoRepository in an ExposedFunction through getConnectionType.
        // The repository is looked up each time this factory runs.
        return getConnectionType(
            scope.e(DeviceInfoRepository::class, null, null)
        )
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): ExposedFunction {
        return createConnectionTypeExposedFunction(scope, parameters)
    }
}
