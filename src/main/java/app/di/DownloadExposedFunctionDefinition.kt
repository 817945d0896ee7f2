/*
 * Creates the download ExposedFunction by combining the CacheFile use case with an AdObject
 * resolved from the scope.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.exposure.download

internal object DownloadExposedFunctionDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> ExposedFunction {

    fun createDownloadExposedFunction(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): ExposedFunction {
        // AdObject is looked up by type alone, so this works only in a scope that can supply one.
        // The lookup happens when the definition runs, binding the returned function to that ad.
        return download(
            scope.get(CacheFile::class, null, null),
            scope.get(AdObject::class, null, null)
        )
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return createDownloadExposedFunction(scope, parameters)
    }
}
