package app.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler

import i4.h0_2

import w5.c_2

internal object BoldExperimentHandlerDefinition : (y5.a_2, v5.a_2) -> AndroidBoldExperimentHandler {

    fun createBoldExperimentHandler(
        scope: y5.a_2,
        parameters: v5.a_2
    ): AndroidBoldExperimentHandler {
        // Order matters: the byte store tagged gateway_cache.pb comes first and the dispatcher
        // tagged io_dispatcher second, matching the constructor's parameters.
        return AndroidBoldExperimentHandler(
            scope.e(ByteStringDataSource::class, c_2("gateway_cache.pb"), null),
            scope.e(h0_2::class, c_2("io_dispatcher"), null)
        )
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): AndroidBoldExperimentHandler {
        return createBoldExperimentHandler(scope, parameters)
    }
}
