/*
 * Builds the ByteStringDataSource for the auid store. It looks up a DataStore under the "auid.pb"
 * qualifier and hands it to the KoinModule's auidDataStore factory.
 */
package app.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule

import org.koin.core.qualifier.StringQualifier

/**
 * Keeping the module instance lets the definition reuse its factory methods instead of
 * constructing the data source itself.
 */
internal class AuidByteStringDataSourceDefinition(private val module: KoinModule) : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> ByteStringDataSource {

    fun createAuidByteStringDataSource(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): ByteStringDataSource {
        // The qualifier must match the name the DataStore was registered under, or Koin's lookup
        // throws instead of returning null.
        return module.auidDataStore(scope.get(DataStore::class, StringQualifier("auid.pb"), null))
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ByteStringDataSource {
        return createAuidByteStringDataSource(scope, parameters)
    }
}
