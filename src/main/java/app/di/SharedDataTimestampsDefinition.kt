/*
 * Builds a GetAndroidSharedDataTimestamps through a no-argument constructor; the scope and
 * parameters passed in are never used.
 */
package app.di

import com.unity3d.ads.core.domain.GetAndroidSharedDataTimestamps

internal object SharedDataTimestampsDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> GetAndroidSharedDataTimestamps {

    fun createSharedDataTimestamps(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): GetAndroidSharedDataTimestamps {
        return GetAndroidSharedDataTimestamps()
    }

    /**
     * Forwards to the factory method so the object can serve directly as a Koin definition lambda.
     */
    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): GetAndroidSharedDataTimestamps {
        return createSharedDataTimestamps(scope, parameters)
    }
}
