/*
 * Supplies Koin with an AndroidLocalCacheDataSource that needs nothing resolved from the
 * container.
 */
package app.di

import com.unity3d.ads.core.data.datasource.AndroidLocalCacheDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create a new [AndroidLocalCacheDataSource].
 */
internal object AndroidLocalCacheDataSourceFactory :
    Function2<Scope, ParametersHolder, AndroidLocalCacheDataSource> {
    /**
     * Neither argument is read, and every invocation constructs a separate instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidLocalCacheDataSource {
        return AndroidLocalCacheDataSource()
    }
}
