package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.domain.ISDKDispatchers
import i4.i0_2
import i4.l0_2
import i4.w1_2
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class CoroutineScopeFactory(
    val module: KoinModule
) : (Scope, v5.a_2) -> l0_2 {
    fun create(scope: Scope, parameters: v5.a_2): l0_2 {
        // Both qualifiers, "sdk" and "public_job", must match registered names exactly, or Koin
        // throws while resolving here.
        return module.initCoroutineScope(
            scope.get<ISDKDispatchers>(),
            scope.get<i0_2>(qualifier = StringQualifier("sdk")),
            scope.get<w1_2>(qualifier = StringQualifier("public_job"))
        )
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): l0_2 {
        return create(scope, parameters)
    }
}
