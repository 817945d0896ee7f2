/*
 * Returns the SDKMetricsSender produced by the held KoinModule's sdkMetrics method and resolves
 * nothing from the scope. Invoke forwards to create, so the instance can be used as a Koin
 * definition.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SdkMetricsSenderFactory(private val module: KoinModule) : (Scope, ParametersHolder) -> SDKMetricsSender {
  fun create(scope: Scope, params: ParametersHolder): SDKMetricsSender {
    return module.sdkMetrics()
  }

  override fun invoke(scope: Scope, params: ParametersHolder): SDKMetricsSender = create(scope, params)
}
