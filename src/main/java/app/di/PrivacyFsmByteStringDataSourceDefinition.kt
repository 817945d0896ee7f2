/*
 * Turns the DataStore registered as "privacy_fsm.pb" into a ByteStringDataSource through the held
 * module's privacyFsmDataStore method; invoke forwards to create.
 */
package app.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class PrivacyFsmByteStringDataSourceDefinition(private val module: KoinModule) :
    (Scope, ParametersHolder) -> ByteStringDataSource {
    
    fun create(scope: Scope, params: ParametersHolder): ByteStringDataSource {
        // The lookup uses the raw DataStore class, so the qualifier alone selects which store is
        // passed; a different name would hand over another store or fail resolution.
        return module.privacyFsmDataStore(
            scope.get(
                DataStore::class,
                StringQualifier("privacy_fsm.pb"),
                null
            )
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): ByteStringDataSource = create(scope, params)
}
