/*
 * Creates a BackgroundWorker from the unqualified Context resolved from the Koin scope. The object
 * doubles as a definition function, since invoke simply calls create.
 */
package app.di

import android.content.Context
import com.unity3d.ads.core.domain.work.BackgroundWorker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BackgroundWorkerFactory : (Scope, ParametersHolder) -> BackgroundWorker {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): BackgroundWorker {
    return BackgroundWorker(
      context = scope.get(clazz = Context::class, qualifier = null, parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): BackgroundWorker = create(scope, params)
}
