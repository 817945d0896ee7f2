/*
 * Assembles InitializeAndroidBoldSDK, the largest definition in this package, from fifteen
 * dependencies pulled out of the Koin scope: a dispatcher, initialization and request-policy
 * helpers, cache clearing, the gateway client and its response handler, session and diagnostic
 * repositories, event observers, the initialize-listener trigger, storage, configuration reading
 * and SDK properties. create resolves them in constructor order and invoke forwards to it.
 */
package app.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.InitializeAndroidBoldSDK
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.StringQualifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Declared as an object, so one stateless instance serves every registration that refers to it.
 */
internal object InitializeAndroidBoldSDKDefinition : (Scope, ParametersHolder) -> InitializeAndroidBoldSDK {
    
    fun create(scope: Scope, params: ParametersHolder): InitializeAndroidBoldSDK {
        // Only two lookups carry qualifiers: "default_dispatcher" selects one of the
        // CoroutineDispatcher definitions and "init_req" selects the GetRequestPolicy registered
        // under that name, while the other thirteen resolve by type. A wrong qualifier string is
        // not caught by the compiler and fails only when Koin resolves this definition.
        return InitializeAndroidBoldSDK(
            scope.get(
                CoroutineDispatcher::class,
                StringQualifier("default_dispatcher"),
                null
            ),
            scope.get(InitializeOMSDK::class, null, null),
            scope.get(GetInitializationRequest::class, null, null),
            scope.get(
                GetRequestPolicy::class,
                StringQualifier("init_req"),
                null
            ),
            scope.get(ClearCache::class, null, null),
            scope.get(HandleGatewayInitializationResponse::class, null, null),
            scope.get(GatewayClient::class, null, null),
            scope.get(SessionRepository::class, null, null),
            scope.get(EventObservers::class, null, null),
            scope.get(TriggerInitializeListener::class, null, null),
            scope.get(SendDiagnosticEvent::class, null, null),
            scope.get(DiagnosticEventRepository::class, null, null),
            scope.get(StorageManager::class, null, null),
            scope.get(ConfigurationReader::class, null, null),
            scope.get(SDKPropertiesManager::class, null, null)
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): InitializeAndroidBoldSDK = create(scope, params)
}
