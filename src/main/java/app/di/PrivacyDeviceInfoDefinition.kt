/*
 * Koin definition that creates an AndroidPrivacyDeviceInfoDataSource from the Android Context in
 * the scope. Resolution fails if the graph has no Context.
 */
package app.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AndroidPrivacyDeviceInfoDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PrivacyDeviceInfoDefinition : Function2<Scope, ParametersHolder, AndroidPrivacyDeviceInfoDataSource> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidPrivacyDeviceInfoDataSource = AndroidPrivacyDeviceInfoDataSource(scope.get<Context>())
}
