/*
 * Wires CommonCacheFile with the cache repository and the diagnostic event sender, both resolved
 * by type from the Koin scope passed to invoke, which simply delegates to create.
 */
package app.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CommonCacheFile
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import org.koin.core.scope.Scope

internal object CommonCacheFileFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> CommonCacheFile {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): CommonCacheFile {
        // Dependencies are passed positionally, so their order must follow CommonCacheFile's
        // constructor.
        return CommonCacheFile(
            scope.get<CacheRepository>(),
            scope.get<SendDiagnosticEvent>()
        )
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): CommonCacheFile {
        return create(scope, parameters)
    }
}
