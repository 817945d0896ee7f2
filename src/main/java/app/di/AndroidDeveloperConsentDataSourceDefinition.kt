/*
 * Builds an AndroidDeveloperConsentDataSource from two dependencies that Koin resolves by type
 * plus a string qualifier; invoke forwards to create, so the object can serve as the definition
 * function.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidDeveloperConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage
import org.koin.core.qualifier.StringQualifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidDeveloperConsentDataSourceDefinition :
    (Scope, ParametersHolder) -> AndroidDeveloperConsentDataSource {
    
    fun create(scope: Scope, params: ParametersHolder): AndroidDeveloperConsentDataSource {
        // Each lookup passes a StringQualifier, so it matches only a definition registered under
        // that exact name, and a misspelt name fails at resolution rather than at compile time;
        // the argument order must follow the constructor.
        return AndroidDeveloperConsentDataSource(
            scope.get(
                FlattenerRulesUseCase::class,
                StringQualifier("dev_consent_privacy_rules"),
                null
            ),
            scope.get(
                JsonStorage::class,
                StringQualifier("PUBLIC"),
                null
            )
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidDeveloperConsentDataSource =
        create(scope, params)
}
