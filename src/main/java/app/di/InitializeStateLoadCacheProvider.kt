package app.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateLoadCache
import kotlin.jvm.functions.Function2

/**
 * Static singleton instance
 **/
internal object InitializeStateLoadCacheProvider : Function2<y5.a_2, v5.a_2, InitializeStateLoadCache> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): InitializeStateLoadCache = create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): InitializeStateLoadCache {
        // Built from a single ISDKDispatchers argument, which is the same type
        // InitializeStateLoadWebProvider passes first.
        return InitializeStateLoadCache(
            scope.e(ISDKDispatchers::class, null, null)
        )
    }
}
