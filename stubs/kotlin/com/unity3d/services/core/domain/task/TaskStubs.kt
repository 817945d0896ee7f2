// Stand-in for the Unity Ads SDK (not served): the com.unity3d.services.core.domain.task types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.services.core.domain.task

import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.network.core.HttpClient
import com.unity3d.services.core.request.metrics.SDKMetricsSender

class ConfigFileFromLocalStorage(iSDKDispatchers: ISDKDispatchers)
class InitializeStateConfigWithLoader(iSDKDispatchers: ISDKDispatchers, initializeStateNetworkError: InitializeStateNetworkError, tokenStorage: TokenStorage, sDKMetricsSender: SDKMetricsSender)
class InitializeStateCreate(iSDKDispatchers: ISDKDispatchers)
class InitializeStateError(iSDKDispatchers: ISDKDispatchers)
class InitializeStateLoadCache(iSDKDispatchers: ISDKDispatchers)
class InitializeStateLoadWeb(iSDKDispatchers: ISDKDispatchers, initializeStateNetworkError: InitializeStateNetworkError, httpClient: HttpClient)
class InitializeStateNetworkError(iSDKDispatchers: ISDKDispatchers)
class InitializeStateReset(iSDKDispatchers: ISDKDispatchers)
