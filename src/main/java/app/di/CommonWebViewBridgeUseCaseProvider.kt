/*
 * Supplies Koin with a GetCommonWebViewBridgeUseCase, which takes no dependencies, so the scope
 * and parameters go unused.
 */
package app.di

import com.unity3d.ads.core.domain.GetCommonWebViewBridgeUseCase

/**
 * Static singleton instance
 **/
internal object CommonWebViewBridgeUseCaseProvider : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, GetCommonWebViewBridgeUseCase> {

    override fun invoke(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): GetCommonWebViewBridgeUseCase =
        create(scope, parameters)

    fun create(scope: org.koin.core.scope.Scope, parameters: org.koin.core.parameter.ParametersHolder): GetCommonWebViewBridgeUseCase {
        // A new instance is constructed on each call. Whether Koin reuses it depends on how this
        // provider is registered.
        return GetCommonWebViewBridgeUseCase()
    }
}
