/*
 * Builds the MeasurementsService through the injected KoinModule's measurementService factory,
 * giving it a Context and a dispatchers object that are both resolved by type from the Koin scope.
 */
package app.di

import com.unity3d.services.ads.measurements.MeasurementsService
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [MeasurementsService].
 */
internal class MeasurementsServiceDefinition(
    private val module: KoinModule
) : (Scope, ParametersHolder) -> MeasurementsService {

    /**
     * Koin calls this as the definition lambda, and it forwards to create, which can also be
     * called directly.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): MeasurementsService {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): MeasurementsService {
        return module.measurementService(
            scope.get(), // Context
            scope.get(), // ISDKDispatchers
        )
    }

}
