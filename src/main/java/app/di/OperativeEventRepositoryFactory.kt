/*
 * Hands Koin a new OperativeEventRepository, which is constructed without any dependencies.
 */
package app.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create a new [OperativeEventRepository].
 */
internal object OperativeEventRepositoryFactory :
    Function2<Scope, ParametersHolder, OperativeEventRepository> {

    /**
     * Scope and parameters are unused, and each call yields a distinct repository.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): OperativeEventRepository {
        return OperativeEventRepository()
    }
}
