package app.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidOpenGLRendererInfo

internal object OpenGlRendererInfoDefinition : (y5.a_2, v5.a_2) -> GetAndroidOpenGLRendererInfo {

    fun createOpenGlRendererInfo(
        scope: y5.a_2,
        parameters: v5.a_2
    ): GetAndroidOpenGLRendererInfo {
        // Needs only SessionRepository, looked up without a tag, so an untagged SessionRepository
        // must be available when this runs.
        return GetAndroidOpenGLRendererInfo(scope.e(SessionRepository::class, null, null))
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): GetAndroidOpenGLRendererInfo {
        return createOpenGlRendererInfo(scope, parameters)
    }
}
