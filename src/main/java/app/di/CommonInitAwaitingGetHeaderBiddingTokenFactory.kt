/*
 * Builds CommonInitAwaitingGetHeaderBiddingToken from the header-bidding token getter, the
 * diagnostic sender, the initialization-state getter and the initialization awaiter, all fetched
 * from the Koin scope.
 */
package app.di

import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create an instance of the [CommonInitAwaitingGetHeaderBiddingToken].
 */
internal object CommonInitAwaitingGetHeaderBiddingTokenFactory :
    Function2<Scope, ParametersHolder, CommonInitAwaitingGetHeaderBiddingToken> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): CommonInitAwaitingGetHeaderBiddingToken {
        // Each dependency is looked up by type alone, with no qualifier, so only the default
        // binding of each type is used; the parameters holder is never read.
        return CommonInitAwaitingGetHeaderBiddingToken(
            scope.get(GetHeaderBiddingToken::class, null, null),
            scope.get(SendDiagnosticEvent::class, null, null),
            scope.get(GetInitializationState::class, null, null),
            scope.get(AwaitInitialization::class, null, null)
        )
    }
}
