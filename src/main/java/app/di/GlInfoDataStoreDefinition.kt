/*
 * Creates the GL info DataStore through the KoinModule's glInfoDataStore factory. It supplies the
 * Android Context, the IO dispatcher and the DataMigration registered as "glinfo", so a migration
 * must exist under that exact qualifier.
 */
package app.di

import android.content.Context

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore

import com.unity3d.services.core.di.KoinModule

import kotlinx.coroutines.CoroutineDispatcher

import org.koin.core.qualifier.StringQualifier

internal class GlInfoDataStoreDefinition(private val module: KoinModule) : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> DataStore<*> {

    fun createGlInfoDataStore(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): DataStore<*> {
        // Context, dispatcher and migration are passed in that order. All three are resolved
        // before the store is created, so a missing "glinfo" binding fails construction.
        return module.glInfoDataStore(
            scope.get(Context::class, null, null),
            scope.get(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null),
            scope.get(DataMigration::class, StringQualifier("glinfo"), null)
        )
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): DataStore<*> {
        return createGlInfoDataStore(scope, parameters)
    }
}
