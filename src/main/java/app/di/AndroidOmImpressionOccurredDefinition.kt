package app.di

import com.unity3d.ads.core.domain.om.AndroidOmImpressionOccurred
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [AndroidOmImpressionOccurred].
 */
internal class AndroidOmImpressionOccurredDefinition :
    (Scope, ParametersHolder) -> AndroidOmImpressionOccurred {

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidOmImpressionOccurred {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): AndroidOmImpressionOccurred {
        // Uses the same dependency pair as the finish-session definition, resolved in constructor
        // order: OpenMeasurementRepository first, SendDiagnosticEvent second. parametersHolder is
        // ignored and never affects the result.
        return AndroidOmImpressionOccurred(
            scope.get(), // OpenMeasurementRepository
            scope.get(), // SendDiagnosticEvent
        )
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = AndroidOmImpressionOccurredDefinition()
    }
}
