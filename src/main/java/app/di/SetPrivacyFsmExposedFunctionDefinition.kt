package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.setPrivacyFsm
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [ExposedFunction].
 */
internal class SetPrivacyFsmExposedFunctionDefinition :
    (Scope, ParametersHolder) -> ExposedFunction {

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): ExposedFunction {
        // Resolves the same SessionRepository type as the getPrivacyFsm definition. Both act on
        // one repository only when the scope returns a single shared instance.
        return setPrivacyFsm(
            scope.get(), // SessionRepository
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = SetPrivacyFsmExposedFunctionDefinition()
    }
}
