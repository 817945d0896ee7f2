/*
 * Supplies Koin with the ExposedFunction returned by setStorage, which takes no dependencies.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.setStorage

internal object SetStorageExposedFunctionProvider :
    Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ExposedFunction> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction =
        create(scope, parameters)

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        // Scope and parameters are unused, and setStorage is called again on every create.
        return setStorage()
    }
}
