package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.getPrivacyFsm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [ExposedFunction].
 */
internal class PrivacyFsmExposedFunctionDefinition :
    (Scope, ParametersHolder) -> ExposedFunction {

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction {
        return create(scope, params)
    }

    /**
     * Wraps the SessionRepository resolved from this scope. parametersHolder is ignored, so
     * parameters supplied by the caller cannot change the result.
     */
    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): ExposedFunction {
        return getPrivacyFsm(
            scope.get(), // SessionRepository
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = PrivacyFsmExposedFunctionDefinition()
    }
}
