/*
 * Creates an AndroidMediationRepository around the MediationDataSource resolved from the Koin
 * scope by type alone, with no qualifier; invoke delegates to create, so the object acts as the
 * definition.
 */
package app.di

import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.ads.core.data.repository.AndroidMediationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidMediationRepositoryDefinition : (Scope, ParametersHolder) -> AndroidMediationRepository {
    
    fun create(scope: Scope, params: ParametersHolder): AndroidMediationRepository {
        return AndroidMediationRepository(
            scope.get(MediationDataSource::class, null, null)
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidMediationRepository = create(scope, params)
}
