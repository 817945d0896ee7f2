package app.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.domain.CommonGetAdObject

/**
 * Static singleton instance
 **/
internal object CommonGetAdObjectProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, CommonGetAdObject> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): CommonGetAdObject = create(scope, parameters)

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): CommonGetAdObject {
        // Only AdRepository is needed, and it is requested with null rather than a StringQualifier name.
        return CommonGetAdObject(
            scope.get(AdRepository::class, null, null)
        )
    }
}
