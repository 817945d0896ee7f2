/*
 * Wraps the OpenMeasurementRepository from the Koin scope in CommonIsOMActivated; invoke forwards
 * to create so the object can be registered as the definition itself.
 */
package app.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonIsOMActivated
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { CommonIsOMActivated(get()) }`
 */
internal object IsOmActivatedDefinition : (Scope, ParametersHolder) -> CommonIsOMActivated {
    /**
     * OmDataDefinition and InitializeOmAndroidSdkDefinition make the same unqualified
     * OpenMeasurementRepository lookup.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): CommonIsOMActivated =
        CommonIsOMActivated(scope.get(OpenMeasurementRepository::class, null, null))

    override fun invoke(scope: Scope, params: ParametersHolder): CommonIsOMActivated = create(scope, params)
}
