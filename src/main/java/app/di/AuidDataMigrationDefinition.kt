/*
 * Supplies a DataStore migration to Koin by passing a Context resolved from the scope to the
 * injected KoinModule's auidDataMigration. There is no companion instance, because every
 * definition must be built with a module.
 */
package app.di

import androidx.datastore.core.DataMigration
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [DataMigration].
 */
internal class AuidDataMigrationDefinition(
    private val module: KoinModule
) : (Scope, ParametersHolder) -> DataMigration<*> {

    override fun invoke(scope: Scope, params: ParametersHolder): DataMigration<*> {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): DataMigration<*> {
        return module.auidDataMigration(
            scope.get(), // Context
        )
    }

}
