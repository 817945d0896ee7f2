/*
 * Supplies Koin with the ExposedFunction returned by getStorage, without any lookups in the scope.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.getStorage

internal object StorageExposedFunctionProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ExposedFunction> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction = create(scope, parameters)

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        // Each create call invokes getStorage anew, and the scope and parameters play no part.
        return getStorage()
    }
}
