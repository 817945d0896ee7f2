/*
 * Produces the ExposedFunction returned by getAllowedPii, bound to the DeviceInfoRepository
 * resolved from the calling Koin scope; invoke forwards to create so the object acts as the
 * definition.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.getAllowedPii
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `scoped { getAllowedPii(get()) }`
 */
internal object AllowedPiiDefinition : (Scope, ParametersHolder) -> ExposedFunction {
    /**
     * The repository is fetched by type alone, with no qualifier and no parameters.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): ExposedFunction =
        getAllowedPii(scope.get(DeviceInfoRepository::class, null, null))

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction = create(scope, params)
}
