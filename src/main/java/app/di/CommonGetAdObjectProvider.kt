package app.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.CommonGetAdObject
import kotlin.jvm.functions.Function2

/**
 * Static singleton instance
 **/
internal object CommonGetAdObjectProvider : Function2<y5.a_2, v5.a_2, CommonGetAdObject> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): CommonGetAdObject = create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): CommonGetAdObject {
        // Only AdRepository is needed, and it is requested with null rather than a c_2 name.
        return CommonGetAdObject(
            scope.e(AdRepository::class, null, null)
        )
    }
}
