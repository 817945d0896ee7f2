// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.core.configuration types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.core.configuration

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.services.core.configuration.ConfigurationReader
import com.unity3d.services.core.misc.JsonStorage

class AlternativeFlowReader(configurationReader: ConfigurationReader, sessionRepository: SessionRepository)
class GameServerIdReader(jsonStorage: JsonStorage)
