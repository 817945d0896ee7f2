package app.di

import com.unity3d.ads.core.domain.om.AndroidOmFinishSession
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [AndroidOmFinishSession].
 */
internal class AndroidOmFinishSessionDefinition :
    (Scope, ParametersHolder) -> AndroidOmFinishSession {

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidOmFinishSession {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): AndroidOmFinishSession {
        // Arguments are positional. The first get() must resolve an OpenMeasurementRepository and
        // the second a SendDiagnosticEvent, matching the constructor order. parametersHolder is
        // never read.
        return AndroidOmFinishSession(
            scope.get(), // OpenMeasurementRepository
            scope.get(), // SendDiagnosticEvent
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = AndroidOmFinishSessionDefinition()
    }
}
