package app.di

import androidx.datastore.core.DataMigration
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create the default ByteString [DataMigration].
 *
 * @property module KoinModule used to invoke defaultByteStringMigration()
 */
internal class ByteStringMigrationFactory(private val module: KoinModule) :
    Function2<Scope, ParametersHolder, DataMigration<*>> {

    /**
     * Scope and parameters are not used here. The migration comes only from the module's
     * defaultByteStringMigration().
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataMigration<*> {
        return module.defaultByteStringMigration()
    }
}
