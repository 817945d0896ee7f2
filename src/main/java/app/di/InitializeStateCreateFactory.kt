/*
 * Makes InitializeStateCreate from the ISDKDispatchers resolved out of the Koin scope; create does
 * the construction and invoke forwards to it, so the object matches Koin's definition function
 * type.
 */
package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateCreate
import org.koin.core.scope.Scope

internal object InitializeStateCreateFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> InitializeStateCreate {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): InitializeStateCreate {
        return InitializeStateCreate(scope.get<ISDKDispatchers>())
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): InitializeStateCreate {
        return create(scope, parameters)
    }
}
