/*
 * Creates InitializeOMAndroidSDK with the Android Context, the SendDiagnosticEvent use case, the
 * session repository and the OpenMeasurementRepository, all resolved unqualified from the scope.
 * The Context lookup can be served by AndroidContextDefinition, and invoke delegates to create.
 */
package app.di

import android.content.Context
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.om.InitializeOMAndroidSDK
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { InitializeOMAndroidSDK(get(), get(), get(), get()) }`
 */
internal object InitializeOmAndroidSdkDefinition : (Scope, ParametersHolder) -> InitializeOMAndroidSDK {
    /**
     * All four dependencies are fetched when the object is constructed, so a missing registration
     * surfaces when this definition is resolved, not later when initialization runs.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): InitializeOMAndroidSDK =
        InitializeOMAndroidSDK(
            scope.get(Context::class, null, null),
            scope.get(SendDiagnosticEvent::class, null, null),
            scope.get(SessionRepository::class, null, null),
            scope.get(OpenMeasurementRepository::class, null, null),
        )

    override fun invoke(scope: Scope, params: ParametersHolder): InitializeOMAndroidSDK = create(scope, params)
}
