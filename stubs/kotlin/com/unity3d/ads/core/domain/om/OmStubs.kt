// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.core.domain.om types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.core.domain.om

import android.content.Context
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent

class AndroidOmFinishSession(openMeasurementRepository: OpenMeasurementRepository, sendDiagnosticEvent: SendDiagnosticEvent)
class AndroidOmImpressionOccurred(openMeasurementRepository: OpenMeasurementRepository, sendDiagnosticEvent: SendDiagnosticEvent)
interface AndroidOmStartSession
class CommonGetOmData(openMeasurementRepository: OpenMeasurementRepository) : GetOmData
class CommonIsOMActivated(openMeasurementRepository: OpenMeasurementRepository)
interface GetOmData
class InitializeOMAndroidSDK(context: Context, sendDiagnosticEvent: SendDiagnosticEvent, sessionRepository: SessionRepository, openMeasurementRepository: OpenMeasurementRepository) : InitializeOMSDK
interface InitializeOMSDK
