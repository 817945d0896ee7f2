package app.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule

import w5.c_2

internal class AuidDataStoreDefinition(private val module: KoinModule) : (y5.a_2, v5.a_2) -> ByteStringDataSource {

    fun createAuidDataStore(
        scope: y5.a_2,
        parameters: v5.a_2
    ): ByteStringDataSource {
        // Wraps the DataStore tagged "auid.pb" in a ByteStringDataSource. This tag must match the
        // name that store is provided under.
        return module.auidDataStore(scope.e(DataStore::class, c_2("auid.pb"), null))
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): ByteStringDataSource {
        return createAuidDataStore(scope, parameters)
    }
}
