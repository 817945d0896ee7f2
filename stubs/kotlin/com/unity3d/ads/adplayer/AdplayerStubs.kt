// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.adplayer types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.adplayer

import com.unity3d.ads.core.domain.GetCachedAsset
import kotlinx.coroutines.CoroutineDispatcher

class AdPlayerScope(coroutineDispatcher: CoroutineDispatcher)
class AndroidWebViewClient(getWebViewCacheAssetLoader: GetWebViewCacheAssetLoader, getAdAssetLoader: GetAdAssetLoader, getCachedAsset: GetCachedAsset)
interface ExposedFunction
interface GetAdAssetLoader
interface GetWebViewCacheAssetLoader
