/*
 * Registers the clearStorage exposed function with Koin; create returns whatever clearStorage()
 * builds, taking nothing from the scope, and invoke forwards to it so the object fits Koin's
 * definition type.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.clearStorage
import org.koin.core.scope.Scope

internal object ClearStorageFunctionFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> ExposedFunction {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return clearStorage()
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return create(scope, parameters)
    }
}
