package app.di

import com.unity3d.ads.core.domain.GetAndroidSharedDataTimestamps

internal object SharedDataTimestampsDefinition : (y5.a_2, v5.a_2) -> GetAndroidSharedDataTimestamps {

    fun createSharedDataTimestamps(
        scope: y5.a_2,
        parameters: v5.a_2
    ): GetAndroidSharedDataTimestamps {
        // Has no dependencies, so each call returns a new GetAndroidSharedDataTimestamps without
        // touching the scope.
        return GetAndroidSharedDataTimestamps()
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): GetAndroidSharedDataTimestamps {
        return createSharedDataTimestamps(scope, parameters)
    }
}
