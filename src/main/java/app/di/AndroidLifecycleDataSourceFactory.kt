/*
 * Supplies Koin with an AndroidLifecycleDataSource that is built without resolving anything from
 * the scope.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidLifecycleDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create a new [AndroidLifecycleDataSource].
 */
internal object AndroidLifecycleDataSourceFactory :
    Function2<Scope, ParametersHolder, AndroidLifecycleDataSource> {
    /**
     * Scope and parameters are unused, and each call returns a new instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidLifecycleDataSource {
        return AndroidLifecycleDataSource()
    }
}
