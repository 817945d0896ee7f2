package app.di

import com.unity3d.ads.core.domain.CommonGetIsFileCache
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [CommonGetIsFileCache].
 */
internal class CommonGetIsFileCacheDefinition :
    (Scope, ParametersHolder) -> CommonGetIsFileCache {

    override fun invoke(scope: Scope, params: ParametersHolder): CommonGetIsFileCache {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): CommonGetIsFileCache {
        // Two dependencies are resolved positionally from the scope, in constructor order.
        // parametersHolder is ignored, so parameters passed at the call site have no effect on the
        // result.
        return CommonGetIsFileCache(
            scope.get(), // CacheRepository
            scope.get(), // SendDiagnosticEvent
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = CommonGetIsFileCacheDefinition()
    }
}
