package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.writeStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [ExposedFunction].
 */
internal class WriteStorageExposedFunctionDefinition :
    (Scope, ParametersHolder) -> ExposedFunction {

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): ExposedFunction {
        // writeStorage takes no arguments, so nothing is resolved from the scope and
        // parametersHolder is unused. No lookup here can fail for a missing registration.
        return writeStorage()
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = WriteStorageExposedFunctionDefinition()
    }
}
