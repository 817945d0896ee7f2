package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.getScreenWidth
import kotlin.jvm.functions.Function2

internal object ScreenWidthExposedFunctionProvider :
    Function2<y5.a_2, v5.a_2, ExposedFunction> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): ExposedFunction = create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): ExposedFunction {
        // scope.e runs on every create call, and its DeviceInfoRepository result is passed to
        // getScreenWidth.
        return getScreenWidth(
            scope.e(DeviceInfoRepository::class, null, null)
        )
    }
}
