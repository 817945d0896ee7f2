/*
 * Wires LegacyShowUseCase from seven scope lookups and acts as a Koin definition function through
 * invoke. Only the dispatcher lookup is qualified; the rest are unqualified bindings of their
 * types.
 */
package app.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyShowUseCase
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object LegacyShowUseCaseFactory : (Scope, ParametersHolder) -> LegacyShowUseCase {
  fun create(
    scope: Scope,
    params: ParametersHolder,
  ): LegacyShowUseCase {
    // The parameter is named defaultDispatcher, but it is filled from the binding named
    // main_dispatcher. The use case therefore receives the dispatcher registered under that name,
    // not the one AndroidLoad gets under default_dispatcher.
    return LegacyShowUseCase(
      defaultDispatcher = scope.get(clazz = CoroutineDispatcher::class, qualifier = StringQualifier("main_dispatcher"), parameters = null),
      showUseCase = scope.get(clazz = Show::class, qualifier = null, parameters = null),
      adRepository = scope.get(clazz = AdRepository::class, qualifier = null, parameters = null),
      sendDiagnosticEvent = scope.get(clazz = SendDiagnosticEvent::class, qualifier = null, parameters = null),
      getOperativeEventApi = scope.get(clazz = GetOperativeEventApi::class, qualifier = null, parameters = null),
      getInitializationState = scope.get(clazz = GetInitializationState::class, qualifier = null, parameters = null),
      sessionRepository = scope.get(clazz = SessionRepository::class, qualifier = null, parameters = null),
    )
  }

  override fun invoke(scope: Scope, params: ParametersHolder): LegacyShowUseCase = create(scope, params)
}
