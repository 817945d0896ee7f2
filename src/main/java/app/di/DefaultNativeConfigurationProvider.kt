/*
 * Adapts KoinModule.defaultNativeConfiguration to a Koin definition function, so building the
 * NativeConfiguration is left to the module passed in.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import gateway.v1.NativeConfigurationOuterClass.NativeConfiguration

internal class DefaultNativeConfigurationProvider(private val module: KoinModule) :
    Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, NativeConfiguration> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): NativeConfiguration {
        return create(scope, parameters)
    }

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): NativeConfiguration {
        // Scope and parameters go unused, and each call delegates to the held module.
        return module.defaultNativeConfiguration()
    }
}
