/*
 * Koin definition that builds an AndroidHandleOpenUrl around the Android Context resolved from the
 * scope. A Context must already be registered in the graph.
 */
package app.di

import android.content.Context
import com.unity3d.ads.core.domain.AndroidHandleOpenUrl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HandleOpenUrlDefinition : Function2<Scope, ParametersHolder, AndroidHandleOpenUrl> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidHandleOpenUrl = AndroidHandleOpenUrl(scope.get<Context>())
}
