/*
 * Builds GetOperativeEventApi from the operative event repository and a GetOperativeEventRequest,
 * both resolved from Koin; a binding for the request type must exist, such as one built by
 * OperativeEventRequestFactory.
 */
package app.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest
import org.koin.core.scope.Scope

internal object OperativeEventApiFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> GetOperativeEventApi {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): GetOperativeEventApi {
        // Repository first and request builder second, matching the constructor's parameter order.
        return GetOperativeEventApi(
            scope.get<OperativeEventRepository>(),
            scope.get<GetOperativeEventRequest>()
        )
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): GetOperativeEventApi {
        return create(scope, parameters)
    }
}
