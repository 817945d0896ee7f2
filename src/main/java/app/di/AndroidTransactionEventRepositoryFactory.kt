/*
 * Lets Koin create an AndroidTransactionEventRepository through a plain function object that takes
 * a scope and parameters.
 */
package app.di

import com.unity3d.ads.core.data.repository.AndroidTransactionEventRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory class to create a new [AndroidTransactionEventRepository].
 */
internal object AndroidTransactionEventRepositoryFactory :
    Function2<Scope, ParametersHolder, AndroidTransactionEventRepository> {

    /**
     * Both arguments are ignored, so each call yields a new repository with no dependencies.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): AndroidTransactionEventRepository {
        return AndroidTransactionEventRepository()
    }
}
