/*
 * Hands Koin the deleteStorage exposed function; create needs no dependencies from the scope, and
 * invoke forwards to create so the object can be used as a definition lambda.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.deleteStorage
import org.koin.core.scope.Scope

internal object DeleteStorageFunctionFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> ExposedFunction {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return deleteStorage()
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return create(scope, parameters)
    }
}
