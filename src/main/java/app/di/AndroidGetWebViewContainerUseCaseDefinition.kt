/*
 * Assembles an AndroidGetWebViewContainerUseCase from the Android Context, a web view client, an
 * error-diagnostics sender and two coroutine dispatchers, all fetched from the Koin scope when
 * create runs; invoke forwards to create.
 */
package app.di

import android.content.Context
import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.StringQualifier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AndroidGetWebViewContainerUseCaseDefinition :
    (Scope, ParametersHolder) -> AndroidGetWebViewContainerUseCase {
    
    fun create(scope: Scope, params: ParametersHolder): AndroidGetWebViewContainerUseCase {
        // Both dispatchers share the type CoroutineDispatcher, so only the qualifier tells them
        // apart; swapping the "main_dispatcher" and "default_dispatcher" arguments would still
        // compile but give the constructor the wrong threads.
        return AndroidGetWebViewContainerUseCase(
            scope.get(Context::class, null, null),
            scope.get(AndroidWebViewClient::class, null, null),
            scope.get(SendWebViewClientErrorDiagnostics::class, null, null),
            scope.get(
                CoroutineDispatcher::class,
                StringQualifier("main_dispatcher"),
                null
            ),
            scope.get(
                CoroutineDispatcher::class,
                StringQualifier("default_dispatcher"),
                null
            )
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidGetWebViewContainerUseCase =
        create(scope, params)
}
