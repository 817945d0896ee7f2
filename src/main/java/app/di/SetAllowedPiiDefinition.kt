/*
 * Produces the ExposedFunction returned by setAllowedPii, bound to the DeviceInfoRepository from
 * the calling scope. It pairs with AllowedPiiDefinition, which builds getAllowedPii from the same
 * unqualified lookup.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.setAllowedPii
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `scoped { setAllowedPii(get()) }`
 */
internal object SetAllowedPiiDefinition : (Scope, ParametersHolder) -> ExposedFunction {
    /**
     * invoke delegates here, so registering the object runs this lookup.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): ExposedFunction =
        setAllowedPii(scope.get(DeviceInfoRepository::class, null, null))

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction = create(scope, params)
}
