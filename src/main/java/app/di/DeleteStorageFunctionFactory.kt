package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.deleteStorage
import org.koin.core.scope.Scope

internal object DeleteStorageFunctionFactory : (Scope, v5.a_2) -> ExposedFunction {
    fun create(scope: Scope, parameters: v5.a_2): ExposedFunction {
        // Takes no dependencies, so the scope and parameters arguments are never read.
        return deleteStorage()
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): ExposedFunction {
        return create(scope, parameters)
    }
}
