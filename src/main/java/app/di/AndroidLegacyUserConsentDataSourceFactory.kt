/*
 * Creates an AndroidLegacyUserConsentDataSource from two scope lookups, each picked by a string
 * qualifier, and exposes create as a Koin definition function through invoke.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidLegacyUserConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object AndroidLegacyUserConsentDataSourceFactory : (Scope, ParametersHolder) -> AndroidLegacyUserConsentDataSource {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): AndroidLegacyUserConsentDataSource {
    // These qualifiers must match the names used where FlattenerRulesUseCase and JsonStorage are
    // registered. A binding of the same type under another name, or with no name, is not found
    // here.
    return AndroidLegacyUserConsentDataSource(
      flattenerRulesUseCase = scope.get(clazz = FlattenerRulesUseCase::class, qualifier = StringQualifier("legacy_privacy_rules"), parameters = null),
      jsonStorage = scope.get(clazz = JsonStorage::class, qualifier = StringQualifier("PRIVATE"), parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): AndroidLegacyUserConsentDataSource = create(scope, params)
}
