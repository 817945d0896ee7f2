package app.di

import com.unity3d.ads.core.data.manager.AndroidOmidManager
import org.koin.core.scope.Scope

internal object AndroidOmidManagerFactory : (Scope, v5.a_2) -> AndroidOmidManager {
    /**
     * Each call builds a new manager with no dependencies, and both arguments are unused.
     */
    fun create(scope: Scope, parameters: v5.a_2): AndroidOmidManager {
        return AndroidOmidManager()
    }

    override fun invoke(scope: Scope, parameters: v5.a_2): AndroidOmidManager {
        return create(scope, parameters)
    }
}
