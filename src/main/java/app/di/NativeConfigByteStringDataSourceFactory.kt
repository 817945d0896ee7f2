/*
 * Produces the native configuration ByteStringDataSource by resolving the DataStore registered
 * under native_configuration.pb and handing it to the held KoinModule's
 * nativeConfigurationDataStore method. Invoke forwards to create.
 */
package app.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

class NativeConfigByteStringDataSourceFactory(private val module: KoinModule) : (Scope, ParametersHolder) -> ByteStringDataSource {
  fun create(scope: Scope, params: ParametersHolder): ByteStringDataSource {
    // The DataStore is looked up by its raw class, so its element type is not checked here.
    return module.nativeConfigurationDataStore(
      scope.get(clazz = DataStore::class, qualifier = StringQualifier("native_configuration.pb"), parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): ByteStringDataSource = create(scope, params)
}
