/*
 * Koin definition that produces GetAndroidTransactionData from the GetByteStringId resolved in the
 * scope. Whichever binding the graph holds for GetByteStringId is the one used.
 */
package app.di

import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetAndroidTransactionData
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TransactionDataDefinition : Function2<Scope, ParametersHolder, GetAndroidTransactionData> {
	override fun invoke(scope: Scope, parameters: ParametersHolder): GetAndroidTransactionData = GetAndroidTransactionData(scope.get<GetByteStringId>())
}
