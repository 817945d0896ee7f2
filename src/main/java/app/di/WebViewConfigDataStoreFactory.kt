package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import i4.h0_2
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class WebViewConfigDataStoreFactory(
    val module: KoinModule
) : (Scope, v5.a_2) -> DataStore<*> {
    fun create(scope: Scope, parameters: v5.a_2): DataStore<*> {
        // The dispatcher is looked up under the "io_dispatcher" qualifier, and Koin throws if
        // nothing is registered under that exact name.
        return module.webViewConfigurationDataStore(
            scope.get<Context>(),
            scope.get<h0_2>(qualifier = StringQualifier("io_dispatcher"))
        )
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): DataStore<*> {
        return create(scope, parameters)
    }
}
