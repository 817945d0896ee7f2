package app.di

import com.unity3d.ads.core.data.repository.AndroidAdRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Provides a definition which creates an instance of
 * [AndroidAdRepository].
 */
internal class AndroidAdRepositoryDefinition :
    (Scope, ParametersHolder) -> AndroidAdRepository {

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidAdRepository {
        return create(scope, params)
    }

    fun create(scope: Scope, @Suppress("unused") parametersHolder: ParametersHolder): AndroidAdRepository {
        // Takes no dependencies, so the scope and parametersHolder are unused. Each call of create
        // constructs a new repository.
        return AndroidAdRepository()
    }

    companion object {
        /**
         * Holds the singleton instance of the definition.
         */
        val instance = AndroidAdRepositoryDefinition()
    }
}
