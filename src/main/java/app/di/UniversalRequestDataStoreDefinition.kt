/*
 * Creates the universal request DataStore through the KoinModule, giving it the Android Context
 * and the dispatcher registered as "io_dispatcher". The result is exposed as a star-projected
 * DataStore.
 */
package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

class UniversalRequestDataStoreDefinition(private val module: KoinModule) : Function2<Scope, ParametersHolder, DataStore<*>> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): DataStore<*> {
		// The "io_dispatcher" qualifier must match the dispatcher's registration, otherwise the
		// lookup fails.
		return module.universalRequestDataStore(
			scope.get<Context>(),
			scope.get<CoroutineDispatcher>(StringQualifier("io_dispatcher"))
		)
	}
}
