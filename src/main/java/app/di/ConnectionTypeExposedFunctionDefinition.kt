/*
 * Produces the connection-type ExposedFunction by passing the unqualified DeviceInfoRepository to
 * getConnectionType.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.exposure.getConnectionType

internal object ConnectionTypeExposedFunctionDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> ExposedFunction {

    fun createConnectionTypeExposedFunction(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): ExposedFunction {
        // getConnectionType is a top-level factory function, not a constructor. The repository is
        // resolved once, when this definition runs, not on each call of the returned function.
        return getConnectionType(
            scope.get(DeviceInfoRepository::class, null, null)
        )
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return createConnectionTypeExposedFunction(scope, parameters)
    }
}
