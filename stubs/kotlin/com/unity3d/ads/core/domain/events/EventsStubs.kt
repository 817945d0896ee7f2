// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.core.domain.events types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.core.domain.events

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.work.BackgroundWorker
import com.unity3d.ads.gatewayclient.GatewayClient
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Each class here has an empty body and ignores its constructor arguments, and the interfaces
 * declare no functions, so no event is observed, built or sent to the gateway; the SDK's observers
 * and senders do that work.
 */
class DiagnosticEventObserver(getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad, getDiagnosticEventBatchRequest: GetDiagnosticEventBatchRequest, coroutineDispatcher: CoroutineDispatcher, diagnosticEventRepository: DiagnosticEventRepository, universalRequestDataSource: UniversalRequestDataSource, backgroundWorker: BackgroundWorker)
class EventObservers(operativeEventObserver: OperativeEventObserver, diagnosticEventObserver: DiagnosticEventObserver, transactionEventObserver: TransactionEventObserver)
class GetAndroidTransactionData(getByteStringId: GetByteStringId) : GetTransactionData
class GetCommonTransactionRequest(deviceInfoRepository: DeviceInfoRepository) : GetTransactionRequest
interface GetDiagnosticEventBatchRequest
class GetOperativeEventApi(operativeEventRepository: OperativeEventRepository, getOperativeEventRequest: GetOperativeEventRequest)
class GetOperativeEventRequest(getByteStringId: GetByteStringId, deviceInfoRepository: DeviceInfoRepository, sessionRepository: SessionRepository, campaignRepository: CampaignRepository)
interface GetTransactionData
interface GetTransactionRequest
class HandleGatewayAndroidEventResponse : HandleGatewayEventResponse
interface HandleGatewayEventResponse
class OperativeEventObserver(getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad, coroutineDispatcher: CoroutineDispatcher, operativeEventRepository: OperativeEventRepository, universalRequestDataSource: UniversalRequestDataSource, backgroundWorker: BackgroundWorker)
class TransactionEventObserver(getUniversalRequestForPayLoad: GetUniversalRequestForPayLoad, coroutineDispatcher: CoroutineDispatcher, transactionEventRepository: TransactionEventRepository, gatewayClient: GatewayClient, getRequestPolicy: GetRequestPolicy, byteStringDataSource: ByteStringDataSource)
/**
 * No gateway client is kept, so no request ever reaches a server through this sender.
 */
class UniversalRequestEventSender(gatewayClient: GatewayClient, handleGatewayEventResponse: HandleGatewayEventResponse)
