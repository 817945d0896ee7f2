/*
 * Koin definition that builds an AndroidRemoteCacheDataSource on the HttpClient resolved from the
 * scope, so remote cache access uses whatever client the graph provides.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidRemoteCacheDataSource
import com.unity3d.services.core.network.core.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RemoteCacheDataSourceDefinition : Function2<Scope, ParametersHolder, AndroidRemoteCacheDataSource> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidRemoteCacheDataSource = AndroidRemoteCacheDataSource(scope.get<HttpClient>())
}
