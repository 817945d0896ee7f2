/*
 * Wires an AndroidWebViewClient from two asset-loader getters and a cached-asset lookup, each
 * resolved by type from the Koin scope; invoke delegates to create.
 */
package app.di

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import com.unity3d.ads.core.domain.GetCachedAsset
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidWebViewClientDefinition : (Scope, ParametersHolder) -> AndroidWebViewClient {
    
    fun create(scope: Scope, params: ParametersHolder): AndroidWebViewClient {
        // The three dependencies are distinct types, so no qualifiers are needed, but their order
        // must match the constructor's parameters.
        return AndroidWebViewClient(
            scope.get(GetWebViewCacheAssetLoader::class, null, null),
            scope.get(GetAdAssetLoader::class, null, null),
            scope.get(GetCachedAsset::class, null, null)
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidWebViewClient = create(scope, params)
}
