// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.core.data.manager types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.core.data.manager

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.events.GetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionRequest
import com.unity3d.services.store.StoreMonitor
import kotlinx.coroutines.CoroutineScope

class AndroidOmidManager : OmidManager
class AndroidSDKPropertiesManager : SDKPropertiesManager
interface OmidManager
interface SDKPropertiesManager
interface StorageManager
class TransactionEventManager(coroutineScope: CoroutineScope, storeMonitor: StoreMonitor, getTransactionData: GetTransactionData, getTransactionRequest: GetTransactionRequest, transactionEventRepository: TransactionEventRepository, byteStringDataSource: ByteStringDataSource)
