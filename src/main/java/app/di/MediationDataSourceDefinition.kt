package app.di

import com.unity3d.ads.core.data.datasource.AndroidMediationDataSource
import com.unity3d.services.core.misc.JsonStorage

import w5.c_2

internal object MediationDataSourceDefinition : (y5.a_2, v5.a_2) -> AndroidMediationDataSource {

    fun createMediationDataSource(
        scope: y5.a_2,
        parameters: v5.a_2
    ): AndroidMediationDataSource {
        // Reads through the JsonStorage tagged PUBLIC. A differently tagged or untagged
        // JsonStorage is never the one used here.
        return AndroidMediationDataSource(scope.e(JsonStorage::class, c_2("PUBLIC"), null))
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): AndroidMediationDataSource {
        return createMediationDataSource(scope, parameters)
    }
}
