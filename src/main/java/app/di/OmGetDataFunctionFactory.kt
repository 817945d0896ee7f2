/*
 * Turns the GetOmData dependency resolved from Koin into an ExposedFunction by wrapping it with
 * omGetData; invoke delegates to create so Koin can call the object as a definition.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.omGetData
import com.unity3d.ads.core.domain.om.GetOmData
import org.koin.core.scope.Scope

internal object OmGetDataFunctionFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> ExposedFunction {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return omGetData(scope.get<GetOmData>())
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        return create(scope, parameters)
    }
}
