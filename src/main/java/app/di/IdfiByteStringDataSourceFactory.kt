package app.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Factory class to create a new [ByteStringDataSource] backed by the "idfi.pb" [DataStore].
 *
 * @property module KoinModule used to invoke idfiDataStore()
 */
internal class IdfiByteStringDataSourceFactory(private val module: KoinModule) :
    Function2<Scope, ParametersHolder, ByteStringDataSource> {

    /**
     * The StringQualifier must equal the name the idfi.pb DataStore was registered under.
     * Otherwise Koin finds no matching definition and throws.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ByteStringDataSource {
        return module.idfiDataStore(scope.get(DataStore::class, StringQualifier("idfi.pb"), null))
    }
}
