/*
 * Gathers the SDK's dependency-injection bindings into one Koin module body. Most types are
 * singletons, built once on first lookup. AdPlayerScope and the CoroutineScopes named "load_scope"
 * and "show_scope" are factories, so each lookup builds a new instance; for "load_scope" that
 * means a fresh call to loadCoroutineScope with the shared dispatchers, handler and job. Each
 * definition is a function object that Koin calls with the resolving scope and parameters. Those
 * constructed with the shared KoinModule all use the one instance made from the host Application.
 * Bindings of one type are told apart only by their name strings, so a definition that resolves
 * another by name depends on both sides spelling it identically.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import app.core.AppContext
import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.datasource.AnalyticsDataSource
import com.unity3d.ads.core.data.datasource.AndroidDeveloperConsentDataSource
import com.unity3d.ads.core.data.datasource.AndroidDynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.AndroidPrivacyDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.AndroidStaticDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.LegacyUserConsentRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.data.repository.TransactionEventRepository
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.CommonGetAdObject
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetAndroidAdPlayerContext
import com.unity3d.ads.core.domain.GetAndroidOpenGLRendererInfo
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.GetCachedAsset
import com.unity3d.ads.core.domain.GetClientInfo
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.GetIsFileCache
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import com.unity3d.ads.core.domain.GetLimitedSessionToken
import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import com.unity3d.ads.core.domain.HandleOpenUrl
import com.unity3d.ads.core.domain.InitializeAndroidBoldSDK
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.LegacyShowUseCase
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SendPrivacyUpdateRequest
import com.unity3d.ads.core.domain.Show
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest
import com.unity3d.ads.core.domain.events.GetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionRequest
import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.OperativeEventObserver
import com.unity3d.ads.core.domain.events.TransactionEventObserver
import com.unity3d.ads.core.domain.events.UniversalRequestEventSender
import com.unity3d.ads.core.domain.om.AndroidOmFinishSession
import com.unity3d.ads.core.domain.om.AndroidOmImpressionOccurred
import com.unity3d.ads.core.domain.om.CommonIsOMActivated
import com.unity3d.ads.core.domain.om.GetOmData
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.ads.core.domain.work.BackgroundWorker
import com.unity3d.ads.core.domain.work.DiagnosticEventRequestWorkModifier
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.SDKErrorHandler
import com.unity3d.services.ads.measurements.MeasurementsService
import com.unity3d.services.ads.token.AsyncTokenStorage
import com.unity3d.services.ads.token.InMemoryTokenStorage
import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.configuration.ConfigurationReader
import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeMonitor
import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.domain.task.InitializeStateConfigWithLoader
import com.unity3d.services.core.domain.task.InitializeStateCreate
import com.unity3d.services.core.domain.task.InitializeStateError
import com.unity3d.services.core.domain.task.InitializeStateLoadCache
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import com.unity3d.services.core.domain.task.InitializeStateReset
import com.unity3d.services.core.misc.JsonStorage
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import com.unity3d.services.store.StoreMonitor
import com.unity3d.services.store.core.StoreEventListenerFactory
import gateway.v1.NativeConfigurationOuterClass.NativeConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.bind

/**
 * The definitions of app/di, each under the type and qualifier its callers resolve it by.
 * ModuleHolder.module is built from them. The exposed functions live in an AdObject's scope, one
 * name each, since they all share the type ExposedFunction.
 */
object ModuleDefinitions {
    /**
     * Created once, when ModuleDefinitions is first accessed, from whatever AppContext returns at
     * that moment. AppContext returns null if the reflective lookup of
     * ActivityThread.currentApplication throws. Every definition built with (module) shares this
     * one instance. For example, AuidByteStringDataSourceDefinition calls its auidDataStore,
     * GlInfoByteStringDataSourceDefinition its glInfoDataStore, and LoadCoroutineScopeDefinition
     * its loadCoroutineScope.
     */
    private val module = KoinModule(AppContext.getApplication())

    /**
     * Registers nothing by itself; the calls below only record definitions once Koin applies this
     * lambda to a Module. A value of type (Scope, ParametersHolder) -> T is accepted where Koin
     * expects Scope.(ParametersHolder) -> T, so the definition classes pass straight in.
     * named("auid.pb") yields the same StringQualifier("auid.pb") that
     * AuidByteStringDataSourceDefinition passes to scope.get, so the ByteStringDataSource and the
     * DataStore registered under that name find each other. Changing the string on only one side
     * breaks the lookup. bind makes the single InMemoryTokenStorage instance resolvable as
     * TokenStorage as well.
     */
    val definitions: Module.() -> Unit = {
        factory<AdPlayerScope>(definition = AdPlayerScopeDefinition)
        single<HandleInvocationsFromAdViewer>(definition = AdViewerInvocationsDefinition)
        single<AlternativeFlowReader>(definition = AlternativeFlowReaderDefinition)
        single<GetAdPlayerConfigRequest>(definition = AndroidAdPlayerConfigRequestDefinition)
        single<AdRepository>(definition = AndroidAdRepositoryDefinition())
        single<AnalyticsDataSource>(definition = AndroidAnalyticsDataSourceDefinition)
        single<CacheRepository>(definition = AndroidCacheRepositoryDefinition())
        single<Context>(definition = AndroidContextDefinition(module))
        single<AndroidDeveloperConsentDataSource>(definition = AndroidDeveloperConsentDataSourceDefinition)
        single<DiagnosticEventRepository>(definition = AndroidDiagnosticEventRepositoryDefinition)
        single<AndroidDynamicDeviceInfoDataSource>(definition = AndroidDynamicDeviceInfoDataSourceFactory)
        single<AndroidGetWebViewContainerUseCase>(definition = AndroidGetWebViewContainerUseCaseDefinition)
        single<LegacyUserConsentDataSource>(definition = AndroidLegacyUserConsentDataSourceFactory)
        single<LegacyUserConsentRepository>(definition = AndroidLegacyUserConsentRepositoryDefinition)
        single<LifecycleDataSource>(definition = AndroidLifecycleDataSourceFactory)
        single<Load>(definition = AndroidLoadFactory)
        single<CacheDataSource>(named("local"), definition = AndroidLocalCacheDataSourceFactory)
        single<MediationRepository>(definition = AndroidMediationRepositoryDefinition)
        single<AndroidOmFinishSession>(definition = AndroidOmFinishSessionDefinition())
        single<AndroidOmImpressionOccurred>(definition = AndroidOmImpressionOccurredDefinition())
        single<OmidManager>(definition = AndroidOmidManagerFactory)
        single<OpenMeasurementRepository>(definition = AndroidOpenMeasurementRepositoryDefinition)
        single<SDKPropertiesManager>(definition = AndroidSdkPropertiesManagerFactory)
        single<SessionRepository>(definition = AndroidSessionRepositoryFactory)
        single<Show>(definition = AndroidShowFactory)
        single<TransactionEventRepository>(definition = AndroidTransactionEventRepositoryFactory)
        single<GetUniversalRequestSharedData>(definition = AndroidUniversalRequestSharedDataProvider)
        single<AndroidWebViewClient>(definition = AndroidWebViewClientDefinition)
        single<AsyncTokenStorage>(definition = AsyncTokenStorageFactory(module))
        single<DataMigration<*>>(named("supersonic_shared_preferen"), definition = AuidDataMigrationDefinition(module))
        single<ByteStringDataSource>(named("auid.pb"), definition = AuidByteStringDataSourceDefinition(module))
        single<DataStore<*>>(named("auid.pb"), definition = AuidDataStoreFactory(module))
        single<BackgroundWorker>(definition = BackgroundWorkerFactory)
        single<AndroidBoldExperimentHandler>(definition = BoldExperimentHandlerDefinition)
        single<DataMigration<*>>(named("default-migration"), definition = ByteStringMigrationFactory(module))
        single<AwaitInitialization>(definition = CommonAwaitInitializationFactory)
        single<CacheFile>(definition = CommonCacheFileFactory)
        single<GatewayClient>(definition = CommonGatewayClientFactory)
        single<CommonGetAdObject>(definition = CommonGetAdObjectProvider)
        single<GetIsFileCache>(definition = CommonGetIsFileCacheDefinition())
        single<CommonInitAwaitingGetHeaderBiddingToken>(definition = CommonInitAwaitingGetHeaderBiddingTokenFactory)
        single<GetTransactionRequest>(definition = CommonTransactionRequestDefinition)
        single<GetWebViewBridgeUseCase>(definition = CommonWebViewBridgeUseCaseProvider)
        single<ConfigFileFromLocalStorage>(definition = ConfigFileDefinition)
        single<ConfigurationReader>(definition = ConfigurationReaderDefinition)
        factory<CoroutineScope>(named("load_scope"), definition = LoadCoroutineScopeDefinition(module))
        factory<CoroutineScope>(named("show_scope"), definition = ShowCoroutineScopeDefinition(module))
        single<CoroutineScope>(named("init_scope"), definition = CoroutineScopeFactory(module))
        single<NativeConfiguration>(definition = DefaultNativeConfigurationProvider(module))
        single<FlattenerRulesUseCase>(named("dev_consent_privacy_rules"), definition = DeveloperConsentFlattenerRulesUseCaseDefinition)
        single<DiagnosticEventObserver>(definition = DiagnosticEventObserverDefinition)
        single<DiagnosticEventRequestWorkModifier>(definition = DiagnosticEventRequestWorkModifierFactory)
        single<EventObservers>(definition = EventObserversDefinition)
        single<ExecuteAdViewerRequest>(definition = ExecuteAdViewerRequestDefinition)
        single<GameServerIdReader>(definition = GameServerIdReaderDefinition)
        single<HandleGatewayAdResponse>(definition = GatewayAdResponseHandlerDefinition)
        single<ByteStringDataSource>(named("gateway_cache.pb"), definition = GatewayCacheByteStringDataSourceDefinition(module))
        single<DataStore<*>>(named("gateway_cache.pb"), definition = GatewayDataStoreDefinition(module))
        single<GetByteStringId>(definition = GenerateByteStringIdDefinition)
        single<GetAndroidAdPlayerContext>(definition = GetAndroidAdPlayerContextDefinition)
        single<GetAdRequest>(definition = GetAndroidAdRequestDefinition)
        single<GetClientInfo>(definition = GetAndroidClientInfoFactory)
        single<GetInitializationCompletedRequest>(definition = GetAndroidInitializationCompletedRequestFactory)
        single<GetInitializationRequest>(definition = GetAndroidInitializationRequestFactory)
        single<GetLimitedSessionToken>(definition = GetAndroidLimitedSessionTokenFactory)
        single<GetCachedAsset>(definition = GetCachedAssetProvider)
        single<DataStore<*>>(named("glinfo.pb"), definition = GlInfoDataStoreDefinition(module))
        single<ByteStringDataSource>(named("glinfo.pb"), definition = GlInfoByteStringDataSourceDefinition(module))
        single<HandleGatewayInitializationResponse>(definition = HandleAndroidGatewayInitializationResponseDefinition)
        single<HandleGatewayUniversalResponse>(definition = HandleAndroidGatewayUniversalResponseDefinition)
        single<HandleGatewayEventResponse>(definition = HandleGatewayEventResponseFactory)
        single<HandleOpenUrl>(definition = HandleOpenUrlDefinition)
        single<GetHeaderBiddingToken>(definition = HeaderBiddingTokenProvider)
        single<ByteStringDataSource>(named("idfi.pb"), definition = IdfiByteStringDataSourceFactory(module))
        single<DataMigration<*>>(named("unityads-installinfo"), definition = IdfiDataMigrationDefinition(module))
        single<DataStore<*>>(named("idfi.pb"), definition = IdfiDataStoreFactory(module))
        single<GetRequestPolicy>(named("init_req"), definition = InitRequestPolicyDefinition())
        single<GetInitializationState>(definition = InitializationStateDefinition())
        single<InitializeAndroidBoldSDK>(definition = InitializeAndroidBoldSDKDefinition)
        single<InitializeOMSDK>(definition = InitializeOmAndroidSdkDefinition)
        single<InitializeStateConfigWithLoader>(definition = InitializeStateConfigFactory)
        single<InitializeStateCreate>(definition = InitializeStateCreateFactory)
        single<InitializeStateError>(definition = InitializeStateErrorFactory)
        single<InitializeStateLoadCache>(definition = InitializeStateLoadCacheProvider)
        single<InitializeStateLoadWeb>(definition = InitializeStateLoadWebProvider)
        single<InitializeStateNetworkError>(definition = InitializeStateNetworkErrorDefinition)
        single<InitializeStateReset>(definition = InitializeStateResetDefinition())
        single<CoroutineDispatcher>(named("io_dispatcher"), definition = IoDispatcherDefinition(module))
        single<CommonIsOMActivated>(definition = IsOmActivatedDefinition)
        single<GetLatestWebViewConfiguration>(definition = LatestWebViewConfigurationDefinition())
        single<LegacyLoadUseCase>(definition = LegacyLoadDefinition)
        single<LegacyShowUseCase>(definition = LegacyShowUseCaseFactory)
        single<FlattenerRulesUseCase>(named("legacy_privacy_rules"), definition = LegacyUserConsentFlattenerRulesUseCaseDefinition)
        single<CoroutineDispatcher>(named("main_dispatcher"), definition = MainDispatcherDefinition(module))
        single<MeasurementsService>(definition = MeasurementsServiceDefinition(module))
        single<MediationDataSource>(definition = MediationDataSourceDefinition)
        single<ByteStringDataSource>(named("native_configuration.pb"), definition = NativeConfigByteStringDataSourceFactory(module))
        single<DataStore<*>>(named("native_configuration.pb"), definition = NativeConfigurationDataStoreDefinition(module))
        single<GetOmData>(definition = OmDataDefinition)
        single<GetAndroidOpenGLRendererInfo>(definition = OpenGlRendererInfoDefinition)
        single<GetOperativeEventApi>(definition = OperativeEventApiFactory)
        single<OperativeEventObserver>(definition = OperativeEventObserverProvider)
        single<OperativeEventRepository>(definition = OperativeEventRepositoryFactory)
        single<GetOperativeEventRequest>(definition = OperativeEventRequestFactory)
        single<AndroidPrivacyDeviceInfoDataSource>(definition = PrivacyDeviceInfoDefinition)
        single<DataStore<*>>(named("privacy_fsm.pb"), definition = PrivacyFsmDataStoreDefinition(module))
        single<ByteStringDataSource>(named("privacy_fsm.pb"), definition = PrivacyFsmByteStringDataSourceDefinition(module))
        single<GetPrivacyUpdateRequest>(definition = PrivacyUpdateRequestDefinition)
        single<JsonStorage>(named("PRIVATE"), definition = PrivateJsonStorageProvider(module))
        single<CacheDataSource>(named("remote"), definition = RemoteCacheDataSourceDefinition)
        single<SDKErrorHandler>(definition = SDKErrorHandlerFactory)
        single<ISDKDispatchers>(definition = SdkDispatchersProvider(module))
        single<SDKMetricsSender>(definition = SdkMetricsSenderFactory(module))
        single<SendPrivacyUpdateRequest>(definition = SendPrivacyUpdateRequestFactory)
        single<GetSharedDataTimestamps>(definition = SharedDataTimestampsDefinition)
        single<AndroidStaticDeviceInfoDataSource>(definition = StaticDeviceInfoDefinition)
        single<StoreEventListenerFactory>(definition = StoreEventListenerFactoryDefinition)
        single<StoreMonitor>(definition = StoreMonitorDefinition())
        single<InMemoryTokenStorage>(definition = TokenStorageDefinition) bind TokenStorage::class
        single<CoroutineScope>(named("transaction_scope"), definition = TransactionCoroutineScopeDefinition(module))
        single<GetTransactionData>(definition = TransactionDataDefinition)
        single<TransactionEventManager>(definition = TransactionEventManagerProvider)
        single<TransactionEventObserver>(definition = TransactionEventObserverProvider)
        single<TriggerInitializationCompletedRequest>(definition = TriggerAndroidInitializationCompletedRequestFactory)
        single<TriggerInitializeListener>(definition = TriggerInitializeListenerFactory)
        single<DataStore<*>>(named("universal_request.pb"), definition = UniversalRequestDataStoreDefinition(module))
        single<UniversalRequestEventSender>(definition = UniversalRequestEventSenderDefinition())
        single<GetUniversalRequestForPayLoad>(definition = UniversalRequestPayloadDefinition)
        single<VolumeChangeMonitor>(definition = VolumeChangeMonitorFactory(module))
        single<VolumeChange>(definition = VolumeChangeObserverDefinition)
        single<WebviewConfigurationDataSource>(definition = WebViewConfigDataSourceFactory)
        single<DataStore<*>>(named("webview_config.pb"), definition = WebViewConfigDataStoreFactory(module))
        scope<AdObject> {
            // Scoped means Koin keeps one instance per AdObject scope: two lookups of
            // "getAllowedPii" in the same scope return the same object, while another AdObject's
            // scope gets its own. A lookup from the root scope finds none of these bindings.
            scoped<ExposedFunction>(named("getAllowedPii"), AllowedPiiDefinition)
            // AllowedPiiDefinition above and BannerImpressionCountExposureFactory here are written
            // without parentheses, so the same definition object serves every scope. Only the
            // ExposedFunction it returns is per AdObject.
            scoped<ExposedFunction>(named("incrementBannerImpressionCount"), BannerImpressionCountExposureFactory)
            // "clearStorage" and "deleteStorage" share the type ExposedFunction, so only these
            // qualifier strings keep them apart. A lookup must use the exact spelling, including
            // case.
            scoped<ExposedFunction>(named("clearStorage"), ClearStorageFunctionFactory)
            // Resolution inside an AdObject scope falls back to the root scope, so this definition
            // can obtain any of the singletons registered above when it is first resolved in that
            // scope.
            scoped<ExposedFunction>(named("getConnectionType"), ConnectionTypeExposedFunctionDefinition)
            // The qualifier is the only key for this binding. Registering a second ExposedFunction
            // under "deleteStorage" in the same scope would put two definitions on one
            // type-and-qualifier pair.
            scoped<ExposedFunction>(named("deleteStorage"), DeleteStorageFunctionFactory)
            // "getDeviceMaxVolume" and "getDeviceVolume" are separate bindings with separate
            // definitions, each created at most once per AdObject scope.
            scoped<ExposedFunction>(named("getDeviceMaxVolume"), DeviceMaxVolumeFunctionFactory)
            // The name differs from the entry above only by "Max". A typo in either string
            // resolves the other binding or none, never an error at registration.
            scoped<ExposedFunction>(named("getDeviceVolume"), DeviceVolumeFunctionFactory)
            // Like every entry in this block, "download" is created lazily, on its first lookup
            // within an AdObject's scope, not when the scope opens.
            scoped<ExposedFunction>(named("download"), DownloadExposedFunctionDefinition)
            // Its root-scope counterpart type GetIsFileCache is a different type, so no lookup can
            // confuse the two bindings despite the similar names.
            scoped<ExposedFunction>(named("isFileCached"), IsFileCachedDefinition)
            // One instance per AdObject scope. State held inside this ExposedFunction therefore
            // does not carry over from one AdObject to another.
            scoped<ExposedFunction>(named("markCampaignStateShown"), MarkCampaignStateShownDefinition)
            // "omGetData" and "omStartSession" are distinct bindings. Lookups by either name reach
            // only its own definition, even within the same scope.
            scoped<ExposedFunction>(named("omGetData"), OmGetDataFunctionFactory)
            // Scoped alongside the root-scope singles InitializeOMSDK and
            // AndroidOmImpressionOccurred, whose types differ, so no qualifier is needed to keep
            // them apart from this binding.
            scoped<ExposedFunction>(named("omStartSession"), OmStartSessionDefinition)
            // The root scope holds a single HandleOpenUrl of a different type. This
            // ExposedFunction is reached only through the name "openUrl" inside an AdObject scope.
            scoped<ExposedFunction>(named("openUrl"), OpenUrlExposedFunctionProvider)
            // Written with parentheses, so the definition object itself is newly constructed each
            // time the definitions lambda is applied to a Module. The ExposedFunction it yields is
            // still one per AdObject scope.
            scoped<ExposedFunction>(named("sendOperativeEvent"), OperativeEventExposedFunctionDefinition())
            // Also a freshly constructed definition per application of the lambda. "getPrivacy"
            // and "getPrivacyFsm" are two names, and a lookup must choose one exactly.
            scoped<ExposedFunction>(named("getPrivacy"), PrivacyExposedFunctionDefinition())
            // Paired by name with "setPrivacyFsm" below, but the two are separate scoped bindings
            // with separate definition objects. Any value they both use must come from something
            // else they resolve.
            scoped<ExposedFunction>(named("getPrivacyFsm"), PrivacyFsmExposedFunctionDefinition())
            // Resolved only by "refreshAdData" within an AdObject scope. Each AdObject gets its
            // own instance on first lookup.
            scoped<ExposedFunction>(named("refreshAdData"), RefreshAdDataFactory)
            // An object definition, shared by every scope. Only the returned ExposedFunction is
            // per AdObject.
            scoped<ExposedFunction>(named("getScreenWidth"), ScreenWidthExposedFunctionProvider)
            // Distinct from the root-scope DiagnosticEventObserver and DiagnosticEventRepository
            // by type, and from other exposed functions by this name string.
            scoped<ExposedFunction>(named("sendDiagnosticEvent"), SendDiagnosticEventExposureFactory)
            // The root-scope single SendPrivacyUpdateRequest has another type, so the matching
            // wording of the two names causes no clash.
            scoped<ExposedFunction>(named("sendPrivacyUpdateRequest"), SendPrivacyUpdateExposureFactory)
            // Kept per AdObject scope like the rest. The root-scope GetLimitedSessionToken is a
            // different type and a different binding.
            scoped<ExposedFunction>(named("getSessionToken"), SessionTokenDefinition)
            // The setter counterpart of "getAllowedPii". It is a separate scoped binding resolved
            // by its own exact name.
            scoped<ExposedFunction>(named("setAllowedPii"), SetAllowedPiiDefinition)
            // Constructed with parentheses, like "setPrivacyFsm"'s getter counterpart. Both
            // definition objects are rebuilt whenever the lambda is applied again.
            scoped<ExposedFunction>(named("setPrivacyFsm"), SetPrivacyFsmExposedFunctionDefinition())
            // "setStorage", "getStorage", "writeStorage", "clearStorage" and "deleteStorage" are
            // five names for five separate bindings of one type. Each is resolved only by its own
            // string.
            scoped<ExposedFunction>(named("setStorage"), SetStorageExposedFunctionProvider)
            // The root scope also holds a JsonStorage named "PRIVATE". Its type differs from
            // ExposedFunction, so the two names never compete in a lookup.
            scoped<ExposedFunction>(named("getStorage"), StorageExposedFunctionProvider)
            // One instance per AdObject scope, created on first lookup of "updateTrackingToken"
            // there.
            scoped<ExposedFunction>(named("updateTrackingToken"), UpdateTrackingTokenFactory)
            // The last scoped entry. Its definition is constructed with parentheses, so a new
            // definition object exists for each Module this lambda populates.
            scoped<ExposedFunction>(named("writeStorage"), WriteStorageExposedFunctionDefinition())
        }
    }
}
