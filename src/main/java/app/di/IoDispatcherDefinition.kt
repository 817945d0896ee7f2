package app.di

import com.unity3d.services.core.di.KoinModule

import i4.h0_2

internal class IoDispatcherDefinition(private val module: KoinModule) : (y5.a_2, v5.a_2) -> h0_2 {

    fun createIoDispatcher(
        scope: y5.a_2,
        parameters: v5.a_2
    ): h0_2 {
        // The dispatcher comes from the module alone, and neither argument affects the result.
        return module.ioDispatcher()
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): h0_2 {
        return createIoDispatcher(scope, parameters)
    }
}
