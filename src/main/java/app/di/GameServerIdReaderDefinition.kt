/*
 * Builds a GameServerIdReader backed by the JsonStorage registered under the "PUBLIC" qualifier,
 * and exposes that construction as a Koin definition function through invoke.
 */
package app.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.services.core.misc.JsonStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Equivalent of:
 *   `single { GameServerIdReader(get(named("PUBLIC"))) }`
 */
internal object GameServerIdReaderDefinition : (Scope, ParametersHolder) -> GameServerIdReader {
    /**
     * The qualifier must match exactly; a JsonStorage that is unnamed or registered under another
     * name is not selected here.
     */
    fun create(scope: Scope, @Suppress("UNUSED_PARAMETER") params: ParametersHolder): GameServerIdReader =
        GameServerIdReader(scope.get(JsonStorage::class, StringQualifier("PUBLIC"), null))

    override fun invoke(scope: Scope, params: ParametersHolder): GameServerIdReader = create(scope, params)
}
