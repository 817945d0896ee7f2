/*
 * Builds the updateTrackingToken ExposedFunction around the AdObject resolved unqualified from the
 * Koin scope. The object is itself a definition function whose invoke calls create.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.exposure.updateTrackingToken
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object UpdateTrackingTokenFactory : (Scope, ParametersHolder) -> ExposedFunction {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): ExposedFunction {
    return updateTrackingToken(
      adObjectHolder = scope.get(clazz = AdObject::class, qualifier = null, parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction = create(scope, params)
}
