package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.getPrivacy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [ExposedFunction].
 */
internal class PrivacyExposedFunctionDefinition :
    (Scope, ParametersHolder) -> ExposedFunction {

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): ExposedFunction {
        // Reads its SessionRepository from the scope on each create call. parametersHolder is
        // ignored, so parameters supplied by the caller cannot select a different repository.
        return getPrivacy(
            scope.get(), // SessionRepository
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = PrivacyExposedFunctionDefinition()
    }
}
