/*
 * Creates a ConfigurationReader with its no-argument constructor. Once registered, it can satisfy
 * unqualified ConfigurationReader lookups such as the one in AlternativeFlowReaderDefinition.
 */
package app.di

import com.unity3d.services.core.configuration.ConfigurationReader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { ConfigurationReader() }`
 */
internal object ConfigurationReaderDefinition : (Scope, ParametersHolder) -> ConfigurationReader {
    /**
     * No lookups are made, so the result never depends on the scope it is resolved from.
     */
    fun create(
        @Suppress("UNUSED_PARAMETER") scope: Scope,
        @Suppress("UNUSED_PARAMETER") params: ParametersHolder,
    ): ConfigurationReader = ConfigurationReader()

    override fun invoke(scope: Scope, params: ParametersHolder): ConfigurationReader = create(scope, params)
}
