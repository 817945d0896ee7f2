/*
 * Exposes the getScreenWidth ExposedFunction to Koin, built over the DeviceInfoRepository resolved
 * from the scope. invoke forwards to create.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.getScreenWidth

/**
 * As a Function2 over Scope and ParametersHolder, the object has the shape Koin expects of a
 * definition body and can be registered as it is.
 */
internal object ScreenWidthExposedFunctionProvider :
    Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ExposedFunction> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction = create(scope, parameters)

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        // scope.get runs on every create call, and its DeviceInfoRepository result is passed to
        // getScreenWidth.
        return getScreenWidth(
            scope.get(DeviceInfoRepository::class, null, null)
        )
    }
}
