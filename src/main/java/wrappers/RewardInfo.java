/*
 * Adapts an AppLovin MaxReward to the AdReward type by holding it in a final field set at
 * construction.
 */
package wrappers;

import com.applovin.mediation.MaxReward;

import ads.mediation.AdReward;

public class RewardInfo implements AdReward {

    private final MaxReward reward;

    public RewardInfo(MaxReward reward) {
        this.reward = reward;
    }
}
