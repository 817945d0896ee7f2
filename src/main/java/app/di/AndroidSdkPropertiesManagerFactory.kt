package app.di

import com.unity3d.ads.core.data.manager.AndroidSDKPropertiesManager
import org.koin.core.scope.Scope

internal object AndroidSdkPropertiesManagerFactory : (Scope, v5.a_2) -> AndroidSDKPropertiesManager {
    fun create(scope: Scope, parameters: v5.a_2): AndroidSDKPropertiesManager {
        // Builds a fresh manager on every call with no dependencies, and both arguments go unused.
        return AndroidSDKPropertiesManager()
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): AndroidSDKPropertiesManager {
        return create(scope, parameters)
    }
}
