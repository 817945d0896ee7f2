/*
 * Produces AsyncTokenStorage by handing two scope-resolved dependencies to a builder method on the
 * KoinModule supplied at construction, so the module decides how the storage is built.
 */
package app.di

import com.unity3d.services.ads.token.AsyncTokenStorage
import com.unity3d.services.ads.token.InMemoryTokenStorage
import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import org.koin.core.scope.Scope

/**
 * A class rather than an object because it must hold the module instance whose asyncTokenStorage
 * method create calls.
 */
internal class AsyncTokenStorageFactory(
    val module: KoinModule
) : (Scope, org.koin.core.parameter.ParametersHolder) -> AsyncTokenStorage {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): AsyncTokenStorage {
        return module.asyncTokenStorage(
            scope.get<InMemoryTokenStorage>(),
            scope.get<SDKMetricsSender>()
        )
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): AsyncTokenStorage {
        return create(scope, parameters)
    }
}
