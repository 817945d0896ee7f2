/*
 * Supplies AndroidSDKPropertiesManager instances to Koin through a function-typed object whose
 * invoke forwards to create, which calls the no-argument constructor on every call and needs
 * nothing from the scope.
 */
package app.di

import com.unity3d.ads.core.data.manager.AndroidSDKPropertiesManager
import org.koin.core.scope.Scope

internal object AndroidSdkPropertiesManagerFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> AndroidSDKPropertiesManager {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): AndroidSDKPropertiesManager {
        return AndroidSDKPropertiesManager()
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): AndroidSDKPropertiesManager {
        return create(scope, parameters)
    }
}
