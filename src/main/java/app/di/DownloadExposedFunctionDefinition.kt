package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.exposure.download

internal object DownloadExposedFunctionDefinition : (y5.a_2, v5.a_2) -> ExposedFunction {

    fun createDownloadExposedFunction(
        scope: y5.a_2,
        parameters: v5.a_2
    ): ExposedFunction {
        // The ExposedFunction comes from download() over an untagged CacheFile and AdObject, so an
        // AdObject must be reachable from this scope.
        return download(
            scope.e(CacheFile::class, null, null),
            scope.e(AdObject::class, null, null)
        )
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): ExposedFunction {
        return createDownloadExposedFunction(scope, parameters)
    }
}
