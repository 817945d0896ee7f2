/*
 * Wires LegacyLoadUseCase together from seven dependencies resolved out of one Koin scope. They
 * are the dispatcher registered as "main_dispatcher", the Load use case, SendDiagnosticEvent,
 * GetInitializationState, AwaitInitialization, and the session and ad repositories.
 */
package app.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object LegacyLoadDefinition : Function2<Scope, ParametersHolder, LegacyLoadUseCase> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): LegacyLoadUseCase = LegacyLoadUseCase(
		scope.get<CoroutineDispatcher>(
			StringQualifier("main_dispatcher")
		),
		scope.get<Load>(),
		scope.get<SendDiagnosticEvent>(),
		scope.get<GetInitializationState>(),
		scope.get<AwaitInitialization>(),
		scope.get<SessionRepository>(),
		scope.get<AdRepository>()
	)
}
