package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.getStorage
import kotlin.jvm.functions.Function2

internal object StorageExposedFunctionProvider : Function2<y5.a_2, v5.a_2, ExposedFunction> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): ExposedFunction = create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): ExposedFunction {
        // getStorage() takes no arguments, so scope and parameters do not affect the result.
        return getStorage()
    }
}
