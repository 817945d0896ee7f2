package app.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.misc.JsonStorage
import kotlin.jvm.functions.Function2

internal class PrivateJsonStorageProvider(private val module: KoinModule) :
    Function2<y5.a_2, v5.a_2, JsonStorage> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): JsonStorage = create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): JsonStorage {
        // Keeps no cache. Each call returns whatever module.privateJsonStorage() returns at that
        // moment.
        return module.privateJsonStorage()
    }
}
