package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.setStorage
import kotlin.jvm.functions.Function2

internal object SetStorageExposedFunctionProvider :
    Function2<y5.a_2, v5.a_2, ExposedFunction> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): ExposedFunction =
        create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): ExposedFunction {
        // setStorage() takes nothing from scope, so scope and parameters have no effect on what is
        // returned.
        return setStorage()
    }
}
