/*
 * Builds AndroidSessionRepository from four ByteStringDataSource bindings that differ only by
 * string qualifier, plus an initial NativeConfiguration and an IO dispatcher. It acts as a Koin
 * definition function via invoke.
 */
package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.repository.AndroidSessionRepository
import gateway.v1.NativeConfigurationOuterClass.NativeConfiguration
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object AndroidSessionRepositoryFactory : (Scope, ParametersHolder) -> AndroidSessionRepository {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): AndroidSessionRepository {
    // All four data stores share one type, so the qualifier alone decides which binding fills
    // which parameter. Swapping two qualifier strings would still compile, but it would wire the
    // repository to the wrong store, for example reading privacy data from the gateway cache
    // binding.
    return AndroidSessionRepository(
      gatewayCacheDataStore = scope.get(clazz = ByteStringDataSource::class, qualifier = StringQualifier("gateway_cache.pb"), parameters = null),
      privacyDataStore = scope.get(clazz = ByteStringDataSource::class, qualifier = StringQualifier("privacy.pb"), parameters = null),
      privacySDKConfigDataStore = scope.get(clazz = ByteStringDataSource::class, qualifier = StringQualifier("privacy_fsm.pb"), parameters = null),
      nativeConfigurationDataStore = scope.get(clazz = ByteStringDataSource::class, qualifier = StringQualifier("native_configuration.pb"), parameters = null),
      initialNativeConfiguration = scope.get(clazz = NativeConfiguration::class, qualifier = null, parameters = null),
      dispatcher = scope.get(clazz = CoroutineDispatcher::class, qualifier = StringQualifier("io_dispatcher"), parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): AndroidSessionRepository = create(scope, params)
}
