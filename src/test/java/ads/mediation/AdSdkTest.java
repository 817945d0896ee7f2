package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.analytics3.AnalyticsTest;
import example.AppLovinAdNetwork;
import example.GameActivity;
import example.GameDriver;
import sdk.SdkFacade;
import testsupport.Backend;

@RunWith(AppLovinAdNetwork.Runner.class)
@Config(shadows = {AppLovinAdNetwork.Sdk.class, AppLovinAdNetwork.RewardedAd.class})
public class AdSdkTest {
    static final String UNIT = "example_rewarded_unit";

    /**
     * The game's ad calls start AppLovin with the settings' key (the code's fallback while it is
     * empty). A load the network leaves unfilled reaches the game as a load failure and nothing
     * shows; the game's next load is filled, the game shows the ad, and each of MAX's answers
     * reaches the game and the SDK's analytics.
     */
    @Test
    public void rewardedAdLoadsShowsAndRewards() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        AppLovinAdNetwork.leaveNextLoadUnfilled();
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("ads");
        String key = SdkFacade.getAppLovinKey();
        assertEquals(TextUtils.isEmpty(key) ? "YOUR_APPLOVIN_SDK_KEY" : key, AppLovinSdk.getInstance(driver.game).getSdkKey());
        int start = GameActivity.received.indexOf("ad sdk initialized");
        assertEquals(Arrays.asList("ad sdk initialized", "ad onAdRequestStarted " + UNIT, "ad onAdLoadFailed " + UNIT),
                GameActivity.received.subList(start, GameActivity.received.size()));
        assertTrue(AnalyticsTest.logged("ThinkingAnalytics", "\"ad_status\":\"sdk_ad_load_failed\""));

        start = GameActivity.received.size();
        driver.press("ads");
        assertEquals(Arrays.asList("ad onAdRequestStarted " + UNIT, "ad onAdLoaded " + UNIT + " AppLovin",
                "ad onAdDisplayed " + UNIT, "ad onRewardReceived " + UNIT, "ad revenue " + UNIT + " " + AppLovinAdNetwork.REVENUE,
                "ad onAdHidden " + UNIT), GameActivity.received.subList(start, GameActivity.received.size()));
        for (String status : new String[] {"sdk_ad_init_success", "sdk_ad_loaded", "sdk_ad_displayed", "sdk_ad_rewarded", "sdk_ad_hidden"}) {
            assertTrue(status, AnalyticsTest.logged("ThinkingAnalytics", "\"ad_status\":\"" + status + "\""));
        }
    }
}
