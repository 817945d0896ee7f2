/*
 * Creates WebviewConfigurationDataSource around a dependency fetched from Koin under the qualifier
 * "webview_config.pb"; invoke forwards to create.
 */
package app.di

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal object WebViewConfigDataSourceFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> WebviewConfigurationDataSource {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): WebviewConfigurationDataSource {
        return WebviewConfigurationDataSource(
            scope.get(
                qualifier = StringQualifier("webview_config.pb")
            )
        )
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): WebviewConfigurationDataSource {
        return create(scope, parameters)
    }
}
