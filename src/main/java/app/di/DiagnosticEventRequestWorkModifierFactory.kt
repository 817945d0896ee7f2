/*
 * Supplies DiagnosticEventRequestWorkModifier to Koin by resolving the unqualified
 * SessionRepository and LifecycleDataSource from the scope passed in. Invoke forwards to create,
 * so the object itself can be registered as the definition.
 */
package app.di

import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.work.DiagnosticEventRequestWorkModifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DiagnosticEventRequestWorkModifierFactory : (Scope, ParametersHolder) -> DiagnosticEventRequestWorkModifier {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): DiagnosticEventRequestWorkModifier {
    // Both lookups use no qualifier, so each type must have an unnamed binding in the scope.
    return DiagnosticEventRequestWorkModifier(
      sessionRepository = scope.get(clazz = SessionRepository::class, qualifier = null, parameters = null),
      lifecycleDataSource = scope.get(clazz = LifecycleDataSource::class, qualifier = null, parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): DiagnosticEventRequestWorkModifier = create(scope, params)
}
