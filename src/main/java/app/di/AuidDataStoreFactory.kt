/*
 * Builds the Auid DataStore by resolving a Context, the I/O dispatcher and a qualified
 * DataMigration from the Koin scope, then passing them to KoinModule.auidDataStore.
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

/**
 * Factory class to create a new Auid [DataStore] singleton.
 *
 * @property module KoinModule used to invoke auidDataStore()
 */
internal class AuidDataStoreFactory(private val module: KoinModule) :
    Function2<Scope, ParametersHolder, DataStore<*>> {

    /**
     * The parameters holder is not read, so every input comes from the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DataStore<*> {
        // The qualifier strings must match the registration names exactly, or that lookup fails
        // before the DataStore is built.
        return module.auidDataStore(
            scope.get(Context::class, null, null),
            scope.get(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null),
            scope.get(DataMigration::class, StringQualifier("supersonic_shared_preferen"), null)
        )
    }
}
