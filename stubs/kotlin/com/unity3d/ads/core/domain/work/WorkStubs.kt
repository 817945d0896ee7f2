// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.core.domain.work types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.core.domain.work

import android.content.Context
import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.repository.SessionRepository

class BackgroundWorker(context: Context)
class DiagnosticEventRequestWorkModifier(sessionRepository: SessionRepository, lifecycleDataSource: LifecycleDataSource)
