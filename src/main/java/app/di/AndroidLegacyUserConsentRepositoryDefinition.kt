/*
 * Builds AndroidLegacyUserConsentRepository on top of the LegacyUserConsentDataSource resolved
 * from the Koin scope; invoke only forwards to create, letting the object act as the definition
 * lambda.
 */
package app.di

import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.data.repository.AndroidLegacyUserConsentRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { AndroidLegacyUserConsentRepository(get()) }`
 */
internal object AndroidLegacyUserConsentRepositoryDefinition :
    (Scope, ParametersHolder) -> AndroidLegacyUserConsentRepository {
    /**
     * The data source is requested by type with no qualifier, so an unnamed
     * LegacyUserConsentDataSource definition must be available for this lookup to resolve.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): AndroidLegacyUserConsentRepository =
        AndroidLegacyUserConsentRepository(scope.get(LegacyUserConsentDataSource::class, null, null))

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidLegacyUserConsentRepository =
        create(scope, params)
}
