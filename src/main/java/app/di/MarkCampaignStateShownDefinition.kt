/*
 * Produces the ExposedFunction returned by markCampaignStateShown, handing it the
 * CampaignRepository and AdObject found in the Koin scope; invoke delegates to create.
 */
package app.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.domain.exposure.markCampaignStateShown
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MarkCampaignStateShownDefinition : (Scope, ParametersHolder) -> ExposedFunction {
    
    fun create(scope: Scope, params: ParametersHolder): ExposedFunction {
        // AdObject is looked up in the same scope as the repository, so this definition resolves
        // only where an AdObject has been made available to that scope.
        return markCampaignStateShown(
            scope.get(CampaignRepository::class, null, null),
            scope.get(AdObject::class, null, null)
        )
    }

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction = create(scope, params)
}
