/*
 * Assembles AndroidStaticDeviceInfoDataSource from the Context, the AnalyticsDataSource and three
 * ByteStringDataSource instances, all resolved from the same scope. The three byte-string sources
 * are told apart only by their "idfi.pb", "auid.pb" and "glinfo.pb" qualifiers.
 */
package app.di

import android.content.Context
import com.unity3d.ads.core.data.datasource.AnalyticsDataSource
import com.unity3d.ads.core.data.datasource.AndroidStaticDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object StaticDeviceInfoDefinition : Function2<Scope, ParametersHolder, AndroidStaticDeviceInfoDataSource> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidStaticDeviceInfoDataSource {
		// The three byte-string sources share a type, so only the qualifiers pick them. Swapping
		// two names or two arguments would still compile but would feed the wrong store.
		return AndroidStaticDeviceInfoDataSource(
			scope.get<Context>(),
			scope.get<ByteStringDataSource>(
				StringQualifier("idfi.pb")
			),
			scope.get<ByteStringDataSource>(
				StringQualifier("auid.pb")
			),
			scope.get<ByteStringDataSource>(
				StringQualifier("glinfo.pb")
			),
			scope.get<AnalyticsDataSource>()
		)
	}
}
