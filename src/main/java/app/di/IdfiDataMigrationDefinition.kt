/*
 * Produces a DataMigration by passing the Android Context to the KoinModule's idfiDataMigration
 * factory.
 */
package app.di

import android.content.Context

import androidx.datastore.core.DataMigration

import com.unity3d.services.core.di.KoinModule

internal class IdfiDataMigrationDefinition(private val module: KoinModule) : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> DataMigration<*> {

    fun createIdfiDataMigration(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): DataMigration<*> {
        // Only the Context is resolved. The result is star-projected, so the migration's data type
        // is fixed by the module's factory, not by this definition.
        return module.idfiDataMigration(scope.get(Context::class, null, null))
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): DataMigration<*> {
        return createIdfiDataMigration(scope, parameters)
    }
}
