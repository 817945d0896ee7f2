/*
 * Builds a fresh AdPlayerScope from the CoroutineDispatcher registered under "default_dispatcher";
 * create does the work and invoke forwards to it.
 */
package app.di

import com.unity3d.ads.adplayer.AdPlayerScope
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `factory { AdPlayerScope(get(named("default_dispatcher"))) }`
 */
internal object AdPlayerScopeDefinition : (Scope, ParametersHolder) -> AdPlayerScope {
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): AdPlayerScope =
        AdPlayerScope(scope.get(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null))

    /**
     * Koin definitions have type Scope.(ParametersHolder) -> T, which Kotlin treats as this
     * function type, so the object registers directly.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): AdPlayerScope = create(scope, params)
}
