package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.sendOperativeEvent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [ExposedFunction].
 */
internal class OperativeEventExposedFunctionDefinition :
    (Scope, ParametersHolder) -> ExposedFunction {

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): ExposedFunction {
        // Both arguments come from the scope by inferred type, so an AdObject must be resolvable
        // here. If it is not registered in this scope, Koin fails the lookup.
        return sendOperativeEvent(
            scope.get(), // GetOperativeEventApi
            scope.get(), // AdObject
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = OperativeEventExposedFunctionDefinition()
    }
}
