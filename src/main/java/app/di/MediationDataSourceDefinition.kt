/*
 * Builds AndroidMediationDataSource around the JsonStorage registered under the "PUBLIC"
 * qualifier.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidMediationDataSource
import com.unity3d.services.core.misc.JsonStorage

import org.koin.core.qualifier.StringQualifier

internal object MediationDataSourceDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> AndroidMediationDataSource {

    fun createMediationDataSource(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): AndroidMediationDataSource {
        // The lookup is by type plus the "PUBLIC" qualifier. If no binding carries that name, Koin
        // throws rather than falling back to an unqualified JsonStorage.
        return AndroidMediationDataSource(scope.get(JsonStorage::class, StringQualifier("PUBLIC"), null))
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): AndroidMediationDataSource {
        return createMediationDataSource(scope, parameters)
    }
}
