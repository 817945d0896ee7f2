/*
 * Supplies a LegacyUserConsentFlattenerRulesUseCase built with no dependencies; invoke forwards to
 * create, so the object can be registered wherever Koin expects a (Scope, ParametersHolder)
 * definition function.
 */
package app.di

import com.unity3d.ads.core.domain.privacy.LegacyUserConsentFlattenerRulesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LegacyUserConsentFlattenerRulesUseCaseDefinition :
    (Scope, ParametersHolder) -> LegacyUserConsentFlattenerRulesUseCase {
    
    fun create(scope: Scope, params: ParametersHolder): LegacyUserConsentFlattenerRulesUseCase {
        return LegacyUserConsentFlattenerRulesUseCase()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): LegacyUserConsentFlattenerRulesUseCase =
        create(scope, params)
}
