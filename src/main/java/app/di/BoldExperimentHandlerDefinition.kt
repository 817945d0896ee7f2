/*
 * Builds an AndroidBoldExperimentHandler from two qualified dependencies: the ByteStringDataSource
 * registered as "gateway_cache.pb" and the "io_dispatcher" dispatcher. The parameters holder is
 * never read, so callers cannot override either dependency.
 */
package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler

import kotlinx.coroutines.CoroutineDispatcher

import org.koin.core.qualifier.StringQualifier

internal object BoldExperimentHandlerDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> AndroidBoldExperimentHandler {

    fun createBoldExperimentHandler(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): AndroidBoldExperimentHandler {
        // Both arguments are positional and follow the handler's constructor order. Each is looked
        // up by type plus string qualifier, and a mismatched name makes Koin throw.
        return AndroidBoldExperimentHandler(
            scope.get(ByteStringDataSource::class, StringQualifier("gateway_cache.pb"), null),
            scope.get(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null)
        )
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): AndroidBoldExperimentHandler {
        return createBoldExperimentHandler(scope, parameters)
    }
}
