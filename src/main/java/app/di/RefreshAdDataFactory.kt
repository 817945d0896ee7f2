/*
 * Builds the refreshAdData ExposedFunction from a Refresh use case and an AdObject, both resolved
 * unqualified from the scope. The object can be registered directly as a Koin definition via
 * invoke.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.Refresh
import com.unity3d.ads.core.domain.exposure.refreshAdData
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RefreshAdDataFactory : (Scope, ParametersHolder) -> ExposedFunction {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): ExposedFunction {
    return refreshAdData(
      refresh = scope.get(clazz = Refresh::class, qualifier = null, parameters = null),
      adObjectHolder = scope.get(clazz = AdObject::class, qualifier = null, parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction = create(scope, params)
}
