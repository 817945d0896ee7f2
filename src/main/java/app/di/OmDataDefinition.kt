/*
 * Builds CommonGetOmData over the OpenMeasurementRepository resolved from the scope, in the same
 * way CommonIsOMActivated gets its repository; invoke forwards to create so the object serves as
 * the definition.
 */
package app.di

import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.domain.om.CommonGetOmData
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { CommonGetOmData(get()) }`
 */
internal object OmDataDefinition : (Scope, ParametersHolder) -> CommonGetOmData {
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): CommonGetOmData =
        CommonGetOmData(scope.get(OpenMeasurementRepository::class, null, null))

    override fun invoke(scope: Scope, params: ParametersHolder): CommonGetOmData = create(scope, params)
}
