package app.di

import com.unity3d.ads.core.domain.GetCommonWebViewBridgeUseCase
import kotlin.jvm.functions.Function2

/**
 * Static singleton instance
 **/
internal object CommonWebViewBridgeUseCaseProvider : Function2<y5.a_2, v5.a_2, GetCommonWebViewBridgeUseCase> {

    override fun invoke(scope: y5.a_2, parameters: v5.a_2): GetCommonWebViewBridgeUseCase =
        create(scope, parameters)

    fun create(scope: y5.a_2, parameters: v5.a_2): GetCommonWebViewBridgeUseCase {
        // Needs no arguments, so each create call constructs a new GetCommonWebViewBridgeUseCase.
        return GetCommonWebViewBridgeUseCase()
    }
}
