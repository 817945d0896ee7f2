/*
 * Wraps KoinModule.privateJsonStorage as a Koin definition function, so the JsonStorage comes from
 * the module given at construction.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.misc.JsonStorage

internal class PrivateJsonStorageProvider(private val module: KoinModule) :
    Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, JsonStorage> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): JsonStorage = create(scope, parameters)

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): JsonStorage {
        // Scope and parameters are ignored, and the module decides what is returned.
        return module.privateJsonStorage()
    }
}
