/*
 * Supplies an InMemoryTokenStorage through a no-argument constructor, reading nothing from the
 * scope or parameters.
 */
package app.di

import com.unity3d.services.ads.token.InMemoryTokenStorage

internal object TokenStorageDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> InMemoryTokenStorage {

    fun createTokenStorage(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): InMemoryTokenStorage {
        // Each call returns a new, separate storage instance.
        return InMemoryTokenStorage()
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): InMemoryTokenStorage {
        return createTokenStorage(scope, parameters)
    }
}
