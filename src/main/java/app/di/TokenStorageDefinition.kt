package app.di

import com.unity3d.services.ads.token.InMemoryTokenStorage

internal object TokenStorageDefinition : (y5.a_2, v5.a_2) -> InMemoryTokenStorage {

    fun createTokenStorage(
        scope: y5.a_2,
        parameters: v5.a_2
    ): InMemoryTokenStorage {
        // Each call constructs a new InMemoryTokenStorage. Whether one instance is shared depends
        // on how this is registered.
        return InMemoryTokenStorage()
    }

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): InMemoryTokenStorage {
        return createTokenStorage(scope, parameters)
    }
}
