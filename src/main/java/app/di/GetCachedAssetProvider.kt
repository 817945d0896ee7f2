/*
 * Provides Koin with a GetCachedAsset built from the scope's CacheRepository and Android Context,
 * both resolved without a qualifier. invoke simply forwards to create.
 */
package app.di

import android.content.Context
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.GetCachedAsset

/**
 * Static singleton instance
 **/
internal object GetCachedAssetProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, GetCachedAsset> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): GetCachedAsset = create(scope, parameters)

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): GetCachedAsset {
        // The cache repository comes first and the Context second, matching the positional
        // constructor.
        return GetCachedAsset(
            scope.get(CacheRepository::class, null, null),
            scope.get(Context::class, null, null)
        )
    }
}
