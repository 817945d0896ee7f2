package app.di

import com.unity3d.ads.core.domain.events.UniversalRequestEventSender
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [UniversalRequestEventSender].
 */
internal class UniversalRequestEventSenderDefinition :
    (Scope, ParametersHolder) -> UniversalRequestEventSender {

    override fun invoke(scope: Scope, params: ParametersHolder): UniversalRequestEventSender {
        return create(scope, params)
    }

    /**
     * Arguments are resolved by position from the scope, so reordering the constructor parameters
     * changes which type each get() must resolve. parametersHolder is ignored.
     */
    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): UniversalRequestEventSender {
        return UniversalRequestEventSender(
            scope.get(), // GatewayClient
            scope.get(), // HandleGatewayEventResponse
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = UniversalRequestEventSenderDefinition()
    }
}
