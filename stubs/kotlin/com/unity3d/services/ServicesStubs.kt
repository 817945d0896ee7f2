// Stand-in for the Unity Ads SDK (not served): the com.unity3d.services types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.services

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import kotlinx.coroutines.CoroutineDispatcher

class SDKErrorHandler(coroutineDispatcher: CoroutineDispatcher, alternativeFlowReader: AlternativeFlowReader, sendDiagnosticEvent: SendDiagnosticEvent, sDKMetricsSender: SDKMetricsSender)
