/*
 * Wires a CommonAwaitInitialization to the SessionRepository found in the Koin scope, using no
 * qualifier and no parameters.
 */
package app.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonAwaitInitialization
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create an instance of the [CommonAwaitInitialization].
 */
internal object CommonAwaitInitializationFactory :
    Function2<Scope, ParametersHolder, CommonAwaitInitialization> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): CommonAwaitInitialization {
        // SessionRepository must already be defined in the scope, and the passed parameters are
        // ignored.
        return CommonAwaitInitialization(
            scope.get(SessionRepository::class, null, null)
        )
    }
}
