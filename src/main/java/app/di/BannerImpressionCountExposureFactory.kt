package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.exposure.incrementBannerImpressionCount
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create a new [ExposedFunction] responsible for
 * incrementing the banner impression count.
 */
internal object BannerImpressionCountExposureFactory :
    Function2<Scope, ParametersHolder, ExposedFunction> {

    /**
     * The exposed function gets the session repository resolved from this scope. Parameters are
     * ignored, and Koin throws if no repository is registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExposedFunction {
        return incrementBannerImpressionCount(
            scope.get(SessionRepository::class, null, null)
        )
    }
}
