package app.di

import com.unity3d.services.core.di.KoinModule
import gateway.v1.NativeConfigurationOuterClass.NativeConfiguration
import kotlin.jvm.functions.Function2

internal class DefaultNativeConfigurationProvider(private val module: KoinModule) :
    Function2<y5.a_2, v5.a_2, NativeConfiguration> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): NativeConfiguration {
        return create(scope, parameters)
    }

    fun create(scope: y5.a_2, parameters: v5.a_2): NativeConfiguration {
        // Each call forwards to module.defaultNativeConfiguration(). This class keeps no copy of
        // the result.
        return module.defaultNativeConfiguration()
    }
}
