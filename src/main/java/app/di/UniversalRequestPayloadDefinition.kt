/*
 * Koin definition that builds GetAndroidUniversalRequestForPayLoad from the
 * GetUniversalRequestSharedData resolved in the scope, so payload requests reuse the shared-data
 * use case the graph supplies.
 */
package app.di

import com.unity3d.ads.core.domain.GetAndroidUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UniversalRequestPayloadDefinition : Function2<Scope, ParametersHolder, GetAndroidUniversalRequestForPayLoad> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): GetAndroidUniversalRequestForPayLoad = GetAndroidUniversalRequestForPayLoad(scope.get<GetUniversalRequestSharedData>())
}
