/*
 * Unlike the object factories, this class holds a KoinModule and hands construction to its
 * idfiDataStore method, passing a Context, an IO dispatcher and two DataMigration bindings
 * resolved from the scope. The result is typed DataStore<*>, so callers get no element type from
 * this factory.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

class IdfiDataStoreFactory(private val module: KoinModule) : (Scope, ParametersHolder) -> DataStore<*> {
  fun create(scope: Scope, params: ParametersHolder): DataStore<*> {
    // The two migrations share the raw DataMigration type and differ only by qualifier, so each
    // string must match its registration exactly.
    return module.idfiDataStore(
      context = scope.get(clazz = Context::class, qualifier = null, parameters = null),
      ioDispatcher = scope.get(clazz = CoroutineDispatcher::class, qualifier = StringQualifier("io_dispatcher"), parameters = null),
      migrationInstallInfoToEncryptedSharedPreferences = scope.get(clazz = DataMigration::class, qualifier = StringQualifier("unityads-installinfo"), parameters = null),
      migrationEncryptedSharedPreferencesToDataStore = scope.get(clazz = DataMigration::class, qualifier = StringQualifier("default-migration"), parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): DataStore<*> = create(scope, params)
}
