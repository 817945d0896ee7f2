/*
 * Produces a ByteStringDataSource by passing the DataStore qualified "glinfo.pb" to the
 * glInfoDataStore method of the KoinModule given at construction.
 */
package app.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

class GlInfoByteStringDataSourceDefinition(private val module: KoinModule) : Function2<Scope, ParametersHolder, ByteStringDataSource> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): ByteStringDataSource {
		// The DataStore is looked up by its class plus the "glinfo.pb" string qualifier, so a
		// DataStore registered under any other name is not picked up here.
		return module.glInfoDataStore(scope.get(DataStore::class, StringQualifier("glinfo.pb")))
	}
}
