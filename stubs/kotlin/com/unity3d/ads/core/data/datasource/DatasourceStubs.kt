// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.core.data.datasource types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.core.data.datasource

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage
import com.unity3d.services.core.network.core.HttpClient

/**
 * Every class in this stub has an empty body and drops any constructor arguments, so no device,
 * consent, mediation or cache data is read or kept, unlike the SDK's data sources, which serve
 * that data.
 */
interface AnalyticsDataSource
class AndroidAnalyticsDataSource : AnalyticsDataSource
class AndroidDeveloperConsentDataSource(flattenerRulesUseCase: FlattenerRulesUseCase, jsonStorage: JsonStorage)
class AndroidDynamicDeviceInfoDataSource(context: Context, lifecycle: LifecycleDataSource)
class AndroidLegacyUserConsentDataSource(flattenerRulesUseCase: FlattenerRulesUseCase, jsonStorage: JsonStorage) : LegacyUserConsentDataSource
class AndroidLifecycleDataSource : LifecycleDataSource
class AndroidLocalCacheDataSource : CacheDataSource
class AndroidMediationDataSource(jsonStorage: JsonStorage) : MediationDataSource
class AndroidPrivacyDeviceInfoDataSource(context: Context)
class AndroidRemoteCacheDataSource(httpClient: HttpClient) : CacheDataSource
class AndroidStaticDeviceInfoDataSource(context: Context, idfiStore: ByteStringDataSource, auidStore: ByteStringDataSource, glInfoStore: ByteStringDataSource, analyticsDataSource: AnalyticsDataSource)
class ByteStringDataSource(dataStore: DataStore<ByteArray>)
interface CacheDataSource
interface LegacyUserConsentDataSource
interface LifecycleDataSource
interface MediationDataSource
interface UniversalRequestDataSource
class WebviewConfigurationDataSource(dataStore: DataStore<ByteArray>)
