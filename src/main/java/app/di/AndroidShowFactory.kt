/*
 * Assembles AndroidShow from three dependencies resolved out of the Koin scope; invoke lets Koin
 * call the object as a definition, and create does the wiring.
 */
package app.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.AndroidShow
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import org.koin.core.scope.Scope

internal object AndroidShowFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> AndroidShow {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): AndroidShow {
        // Argument order must match AndroidShow's constructor: repository, game server id reader,
        // then diagnostic sender, each looked up by type in the given scope.
        return AndroidShow(
            scope.get<AdRepository>(),
            scope.get<GameServerIdReader>(),
            scope.get<SendDiagnosticEvent>()
        )
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): AndroidShow {
        return create(scope, parameters)
    }
}
