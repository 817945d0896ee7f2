package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.HandleOpenUrl
import com.unity3d.ads.core.domain.exposure.openUrl

/**
 * Static singleton instance
 **/
internal object OpenUrlExposedFunctionProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ExposedFunction> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction =
        create(scope, parameters)

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): ExposedFunction {
        // scope.get runs on each create call, and its HandleOpenUrl result is passed straight into
        // openUrl.
        return openUrl(
            scope.get(HandleOpenUrl::class, null, null)
        )
    }
}
