/*
 * Supplies a Koin definition that builds an AndroidAnalyticsDataSource with no dependencies;
 * invoke forwards to create, so the object fits wherever a (Scope, ParametersHolder) function is
 * expected.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidAnalyticsDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidAnalyticsDataSourceDefinition : (Scope, ParametersHolder) -> AndroidAnalyticsDataSource {
    
    fun create(scope: Scope, params: ParametersHolder): AndroidAnalyticsDataSource {
        return AndroidAnalyticsDataSource()
    }

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidAnalyticsDataSource = create(scope, params)
}
