/*
 * Creates GetAndroidOpenGLRendererInfo with the session repository as its only dependency,
 * resolved by type from the scope.
 */
package app.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidOpenGLRendererInfo

internal object OpenGlRendererInfoDefinition : (org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder) -> GetAndroidOpenGLRendererInfo {

    fun createOpenGlRendererInfo(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): GetAndroidOpenGLRendererInfo {
        // The repository is fetched each time this definition runs and handed to the constructor;
        // caller parameters are ignored.
        return GetAndroidOpenGLRendererInfo(scope.get(SessionRepository::class, null, null))
    }

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): GetAndroidOpenGLRendererInfo {
        return createOpenGlRendererInfo(scope, parameters)
    }
}
