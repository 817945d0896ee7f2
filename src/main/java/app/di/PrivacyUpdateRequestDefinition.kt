/*
 * Creates GetPrivacyUpdateRequest from the GetUniversalRequestForPayLoad held in the scope, the
 * same dependency AndroidAdPlayerConfigRequestDefinition asks for; invoke forwards to create so
 * the object serves as a definition.
 */
package app.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { GetPrivacyUpdateRequest(get()) }`
 */
internal object PrivacyUpdateRequestDefinition : (Scope, ParametersHolder) -> GetPrivacyUpdateRequest {
    /**
     * A single unqualified lookup feeds the constructor.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): GetPrivacyUpdateRequest =
        GetPrivacyUpdateRequest(scope.get(GetUniversalRequestForPayLoad::class, null, null))

    override fun invoke(scope: Scope, params: ParametersHolder): GetPrivacyUpdateRequest = create(scope, params)
}
