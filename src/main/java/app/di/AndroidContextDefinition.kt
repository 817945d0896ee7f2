/*
 * Supplies the Android Context held by the given KoinModule, so other definitions can obtain it
 * with a plain Context lookup. Unlike the object definitions, it needs a module instance when it
 * is constructed.
 */
package app.di

import android.content.Context
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { androidContext() }`
 */
internal class AndroidContextDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> Context {
    /**
     * No scope lookup happens here; the context comes solely from module.androidContext().
     */
    fun create(
        @Suppress("UNUSED_PARAMETER") scope: Scope,
        @Suppress("UNUSED_PARAMETER") params: ParametersHolder,
    ): Context = module.androidContext()

    override fun invoke(scope: Scope, params: ParametersHolder): Context = create(scope, params)
}
