/*
 * Supplies a DeveloperConsentFlattenerRulesUseCase built with no dependencies; invoke forwards to
 * create, so the object can be registered wherever Koin expects a (Scope, ParametersHolder)
 * definition function.
 */
package app.di

import com.unity3d.ads.core.domain.privacy.DeveloperConsentFlattenerRulesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeveloperConsentFlattenerRulesUseCaseDefinition :
    (Scope, ParametersHolder) -> DeveloperConsentFlattenerRulesUseCase {
    
    fun create(scope: Scope, params: ParametersHolder): DeveloperConsentFlattenerRulesUseCase {
        return DeveloperConsentFlattenerRulesUseCase()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): DeveloperConsentFlattenerRulesUseCase =
        create(scope, params)
}
