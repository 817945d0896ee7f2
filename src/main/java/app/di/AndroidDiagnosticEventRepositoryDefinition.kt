/*
 * Instantiates AndroidDiagnosticEventRepository with its no-argument constructor and exposes that
 * construction as a (Scope, ParametersHolder) function Koin can call.
 */
package app.di

import com.unity3d.ads.core.data.repository.AndroidDiagnosticEventRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { AndroidDiagnosticEventRepository() }`
 */
internal object AndroidDiagnosticEventRepositoryDefinition : (Scope, ParametersHolder) -> AndroidDiagnosticEventRepository {
    /**
     * No lookups are made, so each call of create yields a new repository; sharing one instance
     * relies on how this definition is registered.
     */
    fun create(
        @Suppress("UNUSED_PARAMETER") scope: Scope,
        @Suppress("UNUSED_PARAMETER") params: ParametersHolder,
    ): AndroidDiagnosticEventRepository =
        AndroidDiagnosticEventRepository()

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidDiagnosticEventRepository = create(scope, params)
}
