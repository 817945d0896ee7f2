package app.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CommonCacheFile
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import org.koin.core.scope.Scope

internal object CommonCacheFileFactory : (Scope, v5.a_2) -> CommonCacheFile {
    fun create(scope: Scope, parameters: v5.a_2): CommonCacheFile {
        // Resolves the cache repository and the diagnostic sender in constructor order, and the
        // parameters argument is never read.
        return CommonCacheFile(
            scope.get<CacheRepository>(),
            scope.get<SendDiagnosticEvent>()
        )
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): CommonCacheFile {
        return create(scope, parameters)
    }
}
