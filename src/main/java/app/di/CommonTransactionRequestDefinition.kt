/*
 * Supplies Koin with a GetCommonTransactionRequest built from the DeviceInfoRepository that the
 * requesting scope resolves. Koin throws at resolution time if no such repository is registered.
 */
package app.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.events.GetCommonTransactionRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CommonTransactionRequestDefinition : Function2<Scope, ParametersHolder, GetCommonTransactionRequest> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): GetCommonTransactionRequest {
		return GetCommonTransactionRequest(
			scope.get<DeviceInfoRepository>()
		)
	}
}
