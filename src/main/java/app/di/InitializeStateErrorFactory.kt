/*
 * Makes InitializeStateError from the scope's ISDKDispatchers; the object fits Koin's definition
 * function type by having invoke delegate to create, which builds a new instance on each call.
 */
package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateError
import org.koin.core.scope.Scope

internal object InitializeStateErrorFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> InitializeStateError {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): InitializeStateError {
        return InitializeStateError(scope.get<ISDKDispatchers>())
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): InitializeStateError {
        return create(scope, parameters)
    }
}
