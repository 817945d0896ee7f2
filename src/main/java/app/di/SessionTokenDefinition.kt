/*
 * Produces the ExposedFunction returned by getSessionToken for the SessionRepository in the
 * calling scope; invoke forwards to create so the object is usable as a Koin definition.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.exposure.getSessionToken
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `scoped { getSessionToken(get()) }`
 */
internal object SessionTokenDefinition : (Scope, ParametersHolder) -> ExposedFunction {
    /**
     * The repository is resolved through the Scope passed in, so inside a child Koin scope the
     * lookup starts there.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): ExposedFunction =
        getSessionToken(scope.get(SessionRepository::class, null, null))

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction = create(scope, params)
}
