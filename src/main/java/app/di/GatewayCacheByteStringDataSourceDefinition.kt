/*
 * Produces the gateway cache ByteStringDataSource by having the injected KoinModule wrap the
 * DataStore resolved under the "gateway_cache.pb" qualifier.
 */
package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [ByteStringDataSource].
 */
internal class GatewayCacheByteStringDataSourceDefinition(
    private val module: KoinModule
) : (Scope, ParametersHolder) -> ByteStringDataSource {

    override fun invoke(scope: Scope, params: ParametersHolder): ByteStringDataSource {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): ByteStringDataSource {
        // The qualifier selects which registered DataStore backs the source, so it must match the
        // name under which that DataStore is declared.
        return module.gatewayCacheDataStore(
            scope.get(StringQualifier("gateway_cache.pb")), // DataStore
        )
    }
}
