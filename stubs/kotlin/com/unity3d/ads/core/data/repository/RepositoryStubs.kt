// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.core.data.repository types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.core.data.repository

import android.content.Context
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.ads.core.data.manager.OmidManager
import gateway.v1.NativeConfigurationOuterClass.NativeConfiguration
import kotlinx.coroutines.CoroutineDispatcher

/**
 * All classes here have empty bodies and ignore their constructor arguments, so no repository
 * holds session, cache, consent or event state; the SDK's repositories keep that state and hand it
 * out.
 */
interface AdRepository
class AndroidAdRepository : AdRepository
class AndroidCacheRepository(coroutineDispatcher: CoroutineDispatcher, localCacheDataSource: CacheDataSource, remoteCacheDataSource: CacheDataSource, context: Context) : CacheRepository
class AndroidDiagnosticEventRepository : DiagnosticEventRepository
class AndroidLegacyUserConsentRepository(legacyUserConsentDataSource: LegacyUserConsentDataSource) : LegacyUserConsentRepository
class AndroidMediationRepository(mediationDataSource: MediationDataSource) : MediationRepository
class AndroidOpenMeasurementRepository(coroutineDispatcher: CoroutineDispatcher, omidManager: OmidManager) : OpenMeasurementRepository
/**
 * The initial native configuration and the four data stores are dropped as well, so the session
 * starts from nothing here.
 */
class AndroidSessionRepository(gatewayCacheDataStore: ByteStringDataSource, privacyDataStore: ByteStringDataSource, privacySDKConfigDataStore: ByteStringDataSource, nativeConfigurationDataStore: ByteStringDataSource, initialNativeConfiguration: NativeConfiguration, dispatcher: CoroutineDispatcher) : SessionRepository
class AndroidTransactionEventRepository : TransactionEventRepository
interface CacheRepository
interface CampaignRepository
interface DeveloperConsentRepository
interface DeviceInfoRepository
interface DiagnosticEventRepository
interface LegacyUserConsentRepository
interface MediationRepository
interface OpenMeasurementRepository
class OperativeEventRepository
interface SessionRepository
interface TransactionEventRepository
