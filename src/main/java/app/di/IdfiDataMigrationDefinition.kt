package app.di

import android.content.Context

import androidx.datastore.core.DataMigration

import com.unity3d.services.core.di.KoinModule

internal class IdfiDataMigrationDefinition(private val module: KoinModule) : (y5.a_2, v5.a_2) -> DataMigration<*> {

    fun createIdfiDataMigration(
        scope: y5.a_2,
        parameters: v5.a_2
    ): DataMigration<*> {
        // Only the Context is taken from the scope. Building the migration itself is left to the
        // module.
        return module.idfiDataMigration(scope.e(Context::class, null, null))
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): DataMigration<*> {
        return createIdfiDataMigration(scope, parameters)
    }
}
