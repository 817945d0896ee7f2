// Stand-in for the Unity Ads SDK (not served): the com.unity3d.ads.core.domain.privacy types
// that app/di builds and resolves, with only the constructors and functions it calls; types it
// only passes around are interfaces.
package com.unity3d.ads.core.domain.privacy

class DeveloperConsentFlattenerRulesUseCase : FlattenerRulesUseCase
interface FlattenerRulesUseCase
class LegacyUserConsentFlattenerRulesUseCase : FlattenerRulesUseCase
