package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.clearStorage
import org.koin.core.scope.Scope

internal object ClearStorageFunctionFactory : (Scope, v5.a_2) -> ExposedFunction {
    fun create(scope: Scope, parameters: v5.a_2): ExposedFunction {
        // Reads nothing from either argument; they exist to satisfy the function type.
        return clearStorage()
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): ExposedFunction {
        return create(scope, parameters)
    }
}
