/*
 * Builds an AndroidCacheRepository for the Koin container by resolving four dependencies from the
 * scope each time it is invoked. The two cache data sources are told apart only by the "local" and
 * "remote" qualifiers, and the dispatcher by "io_dispatcher".
 */
package app.di

import com.unity3d.ads.core.data.repository.AndroidCacheRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [AndroidCacheRepository].
 */
internal class AndroidCacheRepositoryDefinition :
    (Scope, ParametersHolder) -> AndroidCacheRepository {

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidCacheRepository {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): AndroidCacheRepository {
        // The qualifiers decide which source fills each slot, and Koin throws at call time if any
        // qualifier has no matching definition in the scope.
        return AndroidCacheRepository(
            scope.get(StringQualifier("io_dispatcher")), // CoroutineDispatcher
            scope.get(StringQualifier("local")), // CacheDataSource
            scope.get(StringQualifier("remote")), // CacheDataSource
            scope.get(), // Context
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = AndroidCacheRepositoryDefinition()
    }
}
