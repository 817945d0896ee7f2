package app.di

import android.content.Context
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.GetCachedAsset
import kotlin.jvm.functions.Function2

/**
 * Static singleton instance
 **/
internal object GetCachedAssetProvider : Function2<y5.a_2, v5.a_2, GetCachedAsset> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): GetCachedAsset = create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): GetCachedAsset {
        // CacheRepository comes first and Context second, matching GetCachedAsset's positional
        // constructor parameters.
        return GetCachedAsset(
            scope.e(CacheRepository::class, null, null),
            scope.e(Context::class, null, null)
        )
    }
}
