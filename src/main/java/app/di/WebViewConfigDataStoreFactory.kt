/*
 * Builds the webview configuration DataStore by passing the Android Context and the dispatcher
 * registered as "io_dispatcher" to the module's webViewConfigurationDataStore; the return type is
 * a star-projected DataStore.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class WebViewConfigDataStoreFactory(
    val module: KoinModule
) : (Scope, org.koin.core.parameter.ParametersHolder) -> DataStore<*> {
    /**
     * The module is fixed at construction, so every call goes through the same builder, while Koin
     * supplies scope and parameters through invoke.
     */
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): DataStore<*> {
        return module.webViewConfigurationDataStore(
            scope.get<Context>(),
            scope.get<CoroutineDispatcher>(qualifier = StringQualifier("io_dispatcher"))
        )
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): DataStore<*> {
        return create(scope, parameters)
    }
}
