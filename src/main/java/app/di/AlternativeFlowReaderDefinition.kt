/*
 * Constructs an AlternativeFlowReader from a ConfigurationReader and a SessionRepository, both
 * resolved unqualified from the Koin scope. Because it is a (Scope, ParametersHolder) function,
 * the object can be registered directly as the definition body.
 */
package app.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.services.core.configuration.ConfigurationReader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { AlternativeFlowReader(get(), get()) }`
 */
internal object AlternativeFlowReaderDefinition : (Scope, ParametersHolder) -> AlternativeFlowReader {
    /**
     * Arguments are resolved in constructor order; if either type has no registration, resolution
     * fails before the reader is built.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): AlternativeFlowReader =
        AlternativeFlowReader(
            scope.get(ConfigurationReader::class, null, null),
            scope.get(SessionRepository::class, null, null),
        )

    override fun invoke(scope: Scope, params: ParametersHolder): AlternativeFlowReader = create(scope, params)
}
