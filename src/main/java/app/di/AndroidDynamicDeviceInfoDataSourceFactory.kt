/*
 * Builds an AndroidDynamicDeviceInfoDataSource for Koin by resolving an unqualified Context and
 * LifecycleDataSource from the given scope. The object is itself a (Scope, ParametersHolder)
 * function, so it can serve directly as a definition lambda, with invoke forwarding to create.
 */
package app.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidDynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidDynamicDeviceInfoDataSourceFactory : (Scope, ParametersHolder) -> AndroidDynamicDeviceInfoDataSource {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): AndroidDynamicDeviceInfoDataSource {
    return AndroidDynamicDeviceInfoDataSource(
      context = scope.get(clazz = Context::class, qualifier = null, parameters = null),
      lifecycle = scope.get(clazz = LifecycleDataSource::class, qualifier = null, parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): AndroidDynamicDeviceInfoDataSource = create(scope, params)
}
