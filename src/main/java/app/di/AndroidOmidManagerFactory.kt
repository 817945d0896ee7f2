/*
 * Builds an AndroidOmidManager for the Koin container; the object is itself a function of scope
 * and parameters, so it can serve directly as a definition lambda.
 */
package app.di

import com.unity3d.ads.core.data.manager.AndroidOmidManager
import org.koin.core.scope.Scope

internal object AndroidOmidManagerFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> AndroidOmidManager {
    fun create(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): AndroidOmidManager {
        return AndroidOmidManager()
    }

    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.ParametersHolder): AndroidOmidManager {
        return create(scope, parameters)
    }
}
