/*
 * Adapts KoinModule.sdkDispatchers to a Koin definition function, so the ISDKDispatchers comes
 * from the module held by this provider.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers

internal class SdkDispatchersProvider(private val module: KoinModule) : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ISDKDispatchers> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ISDKDispatchers {
        return create(scope, parameters)
    }

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ISDKDispatchers {
        // Neither the scope nor the parameters affect the result.
        return module.sdkDispatchers()
    }
}
