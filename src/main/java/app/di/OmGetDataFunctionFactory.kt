package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.omGetData
import com.unity3d.ads.core.domain.om.GetOmData
import org.koin.core.scope.Scope

/**
 * Koin definition wrapper: invoke delegates to create, and the parameters argument is never read.
 */
internal object OmGetDataFunctionFactory : (Scope, v5.a_2) -> ExposedFunction {
    fun create(scope: Scope, parameters: v5.a_2): ExposedFunction {
        return omGetData(scope.get<GetOmData>())
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): ExposedFunction {
        return create(scope, parameters)
    }
}
