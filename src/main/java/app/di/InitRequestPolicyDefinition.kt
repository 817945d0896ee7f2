package app.di

import com.unity3d.ads.core.domain.GetInitRequestPolicy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [GetInitRequestPolicy].
 */
internal class InitRequestPolicyDefinition :
    (Scope, ParametersHolder) -> GetInitRequestPolicy {

    override fun invoke(scope: Scope, params: ParametersHolder): GetInitRequestPolicy {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): GetInitRequestPolicy {
        // The SessionRepository is resolved at creation time, so a missing registration fails here
        // rather than when the policy is used. parametersHolder is ignored.
        return GetInitRequestPolicy(
            scope.get(), // SessionRepository
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = InitRequestPolicyDefinition()
    }
}
