package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import kotlin.jvm.functions.Function2

internal class SdkDispatchersProvider(private val module: KoinModule) : Function2<y5.a_2, v5.a_2, ISDKDispatchers> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): ISDKDispatchers {
        return create(scope, parameters)
    }

    fun create(scope: y5.a_2, parameters: v5.a_2): ISDKDispatchers {
        // Keeps no cache. Every invocation calls the module again, so KoinModule decides whether
        // an instance is reused.
        return module.sdkDispatchers()
    }
}
