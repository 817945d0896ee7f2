/*
 * Creates GetAndroidAdPlayerConfigRequest around the GetUniversalRequestForPayLoad found in the
 * scope, matching the single definition quoted above; invoke delegates to create.
 */
package app.di

import com.unity3d.ads.core.domain.GetAndroidAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { GetAndroidAdPlayerConfigRequest(get()) }`
 */
internal object AndroidAdPlayerConfigRequestDefinition : (Scope, ParametersHolder) -> GetAndroidAdPlayerConfigRequest {
    /**
     * Whether the injected payload builder is shared or new depends on how
     * GetUniversalRequestForPayLoad is itself registered, not on this definition.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): GetAndroidAdPlayerConfigRequest =
        GetAndroidAdPlayerConfigRequest(scope.get(GetUniversalRequestForPayLoad::class, null, null))

    override fun invoke(scope: Scope, params: ParametersHolder): GetAndroidAdPlayerConfigRequest = create(scope, params)
}
