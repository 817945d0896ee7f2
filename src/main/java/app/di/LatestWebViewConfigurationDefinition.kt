package app.di

import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [GetLatestWebViewConfiguration].
 */
internal class LatestWebViewConfigurationDefinition :
    (Scope, ParametersHolder) -> GetLatestWebViewConfiguration {

    override fun invoke(scope: Scope, params: ParametersHolder): GetLatestWebViewConfiguration {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): GetLatestWebViewConfiguration {
        // Wraps the WebviewConfigurationDataSource resolved from this scope, and parametersHolder
        // is ignored. If that source is not registered, Koin throws when this definition is
        // resolved.
        return GetLatestWebViewConfiguration(
            scope.get(), // WebviewConfigurationDataSource
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = LatestWebViewConfigurationDefinition()
    }
}
