package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.HandleOpenUrl
import com.unity3d.ads.core.domain.exposure.openUrl
import kotlin.jvm.functions.Function2

/**
 * Static singleton instance
 **/
internal object OpenUrlExposedFunctionProvider : Function2<y5.a_2, v5.a_2, ExposedFunction> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): ExposedFunction =
        create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): ExposedFunction {
        // scope.e runs on each create call, and its HandleOpenUrl result is passed straight into
        // openUrl.
        return openUrl(
            scope.e(HandleOpenUrl::class, null, null)
        )
    }
}
