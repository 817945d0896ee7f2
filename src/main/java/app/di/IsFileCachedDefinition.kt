/*
 * Resolves the GetIsFileCache use case from the scope and wraps it, through isFileCached, as the
 * ExposedFunction that this definition supplies to Koin.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.GetIsFileCache
import com.unity3d.ads.core.domain.exposure.isFileCached
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object IsFileCachedDefinition : Function2<Scope, ParametersHolder, ExposedFunction> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedFunction = isFileCached(scope.get<GetIsFileCache>())
}
