/*
 * Provides Koin with an InitializeStateLoadCache whose only dependency is the ISDKDispatchers
 * found in the resolving scope.
 */
package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadCache

/**
 * Static singleton instance
 **/
internal object InitializeStateLoadCacheProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, InitializeStateLoadCache> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): InitializeStateLoadCache = create(scope, parameters)

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): InitializeStateLoadCache {
        // The dispatchers are looked up without a qualifier on each call, and the incoming
        // parameters are not passed on.
        return InitializeStateLoadCache(
            scope.get(ISDKDispatchers::class, null, null)
        )
    }
}
