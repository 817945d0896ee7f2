// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.core.domain.exposure functions
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.core.domain.exposure

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.GetIsFileCache
import com.unity3d.ads.core.domain.HandleOpenUrl
import com.unity3d.ads.core.domain.Refresh
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.om.AndroidOmStartSession
import com.unity3d.ads.core.domain.om.GetOmData

/**
 * Every function here returns a new empty ExposedFunction and ignores all its arguments, so a call
 * from the ad player does nothing; in the SDK these functions read or change device, session,
 * storage and campaign state.
 */
fun clearStorage(): ExposedFunction = object : ExposedFunction {}
fun deleteStorage(): ExposedFunction = object : ExposedFunction {}
/**
 * Neither the cache file nor the ad object is kept, so no file is downloaded.
 */
fun download(cacheFile: CacheFile, adObject: AdObject): ExposedFunction = object : ExposedFunction {}
fun getAllowedPii(deviceInfoRepository: DeviceInfoRepository): ExposedFunction = object : ExposedFunction {}
fun getConnectionType(deviceInfoRepository: DeviceInfoRepository): ExposedFunction = object : ExposedFunction {}
fun getDeviceMaxVolume(deviceInfoRepository: DeviceInfoRepository): ExposedFunction = object : ExposedFunction {}
fun getDeviceVolume(deviceInfoRepository: DeviceInfoRepository): ExposedFunction = object : ExposedFunction {}
fun getPrivacy(sessionRepository: SessionRepository): ExposedFunction = object : ExposedFunction {}
fun getPrivacyFsm(sessionRepository: SessionRepository): ExposedFunction = object : ExposedFunction {}
fun getScreenWidth(deviceInfoRepository: DeviceInfoRepository): ExposedFunction = object : ExposedFunction {}
fun getSessionToken(sessionRepository: SessionRepository): ExposedFunction = object : ExposedFunction {}
fun getStorage(): ExposedFunction = object : ExposedFunction {}
fun incrementBannerImpressionCount(sessionRepository: SessionRepository): ExposedFunction = object : ExposedFunction {}
fun isFileCached(getIsFileCache: GetIsFileCache): ExposedFunction = object : ExposedFunction {}
fun markCampaignStateShown(campaignRepository: CampaignRepository, adObject: AdObject): ExposedFunction = object : ExposedFunction {}
fun omGetData(getOmData: GetOmData): ExposedFunction = object : ExposedFunction {}
fun omStartSession(androidOmStartSession: AndroidOmStartSession, adObject: AdObject): ExposedFunction = object : ExposedFunction {}
fun openUrl(handleOpenUrl: HandleOpenUrl): ExposedFunction = object : ExposedFunction {}
fun refreshAdData(refresh: Refresh, adObjectHolder: AdObject): ExposedFunction = object : ExposedFunction {}
fun sendDiagnosticEvent(sendDiagnosticEvent: SendDiagnosticEvent, adObject: AdObject): ExposedFunction = object : ExposedFunction {}
fun sendOperativeEvent(getOperativeEventApi: GetOperativeEventApi, adObject: AdObject): ExposedFunction = object : ExposedFunction {}
fun sendPrivacyUpdateRequest(sendPrivacyUpdateRequest: SendPrivacyUpdateRequest): ExposedFunction = object : ExposedFunction {}
fun setAllowedPii(deviceInfoRepository: DeviceInfoRepository): ExposedFunction = object : ExposedFunction {}
fun setPrivacyFsm(sessionRepository: SessionRepository): ExposedFunction = object : ExposedFunction {}
fun setStorage(): ExposedFunction = object : ExposedFunction {}
fun updateTrackingToken(adObjectHolder: AdObject): ExposedFunction = object : ExposedFunction {}
/**
 * The storage functions take no arguments in this stub and touch no storage at all.
 */
fun writeStorage(): ExposedFunction = object : ExposedFunction {}
