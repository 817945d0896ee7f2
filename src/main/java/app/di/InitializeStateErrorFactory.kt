package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateError
import org.koin.core.scope.Scope

internal object InitializeStateErrorFactory : (Scope, v5.a_2) -> InitializeStateError {
    fun create(scope: Scope, parameters: v5.a_2): InitializeStateError {
        // Needs only ISDKDispatchers from the scope, and a missing definition makes Koin throw at
        // this lookup.
        return InitializeStateError(scope.get<ISDKDispatchers>())
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): InitializeStateError {
        return create(scope, parameters)
    }
}
