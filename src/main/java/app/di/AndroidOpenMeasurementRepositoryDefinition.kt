/*
 * Builds an AndroidOpenMeasurementRepository from the "main_dispatcher" CoroutineDispatcher and an
 * OmidManager, both taken from the Koin scope; invoke forwards to create.
 */
package app.di

import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.StringQualifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidOpenMeasurementRepositoryDefinition :
    (Scope, ParametersHolder) -> AndroidOpenMeasurementRepository {
    
    fun create(scope: Scope, params: ParametersHolder): AndroidOpenMeasurementRepository {
        // The dispatcher comes first because the constructor takes it first; the OmidManager is
        // resolved by type only, so it needs a definition registered without a qualifier.
        return AndroidOpenMeasurementRepository(
            scope.get(
                CoroutineDispatcher::class,
                StringQualifier("main_dispatcher"),
                null
            ),
            scope.get(OmidManager::class, null, null)
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidOpenMeasurementRepository =
        create(scope, params)
}
