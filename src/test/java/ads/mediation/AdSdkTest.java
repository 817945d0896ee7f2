package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import ads.applovin.AdEventDispatcher;
import ads.applovin.AdRevenueDispatcher;
import example.GameActivity;
import example.GameDriver;
import sdk.SdkFacade;
import testsupport.Backend;
import wrappers.AdWrapper;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    static final String UNIT = "example_rewarded_unit";

    /**
     * The game's ad calls start AppLovin with the settings' key (the code's fallback while it is
     * empty) and MAX reports the request; then MAX answers as AppLovin would to the dispatchers it
     * was given, and the game's listeners get each answer.
     */
    @Test
    public void adCallsReachAppLovinAndItsAnswersReachTheGame() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("ads");
        String key = SdkFacade.getUserId();
        assertEquals(TextUtils.isEmpty(key) ? "YOUR_APPLOVIN_SDK_KEY" : key, AppLovinSdk.getInstance(driver.game).getSdkKey());
        assertEquals("ad onAdRequestStarted " + UNIT, last());

        AdWrapper wrapper = (AdWrapper) driver.game.rewardedAd;
        AdEventDispatcher events = (AdEventDispatcher) field(wrapper, "adListener");
        AdRevenueDispatcher revenue = (AdRevenueDispatcher) field(wrapper, "revenueListener");
        MaxAd ad = maxAd(UNIT, 0.0125);
        events.onAdLoadFailed(UNIT, new MaxErrorImpl(-1009, "No network connection"));
        assertEquals("ad onAdLoadFailed " + UNIT, last());
        events.onAdLoaded(ad);
        assertTrue(GameActivity.received.contains("ad onAdLoaded " + UNIT + " AppLovin"));
        events.onAdDisplayed(ad);
        events.onUserRewarded(ad, MaxRewardImpl.create(10, "coins"));
        revenue.onAdRevenuePaid(ad);
        events.onAdHidden(ad);
        int end = GameActivity.received.size();
        assertEquals(Arrays.asList("ad onAdDisplayed " + UNIT, "ad onRewardReceived " + UNIT,
                "ad revenue " + UNIT + " 0.0125", "ad onAdHidden " + UNIT), GameActivity.received.subList(end - 4, end));
    }

    static String last() {
        return GameActivity.received.get(GameActivity.received.size() - 1);
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A loaded rewarded ad as MAX describes it. */
    static MaxAd maxAd(String unit, double revenue) {
        return (MaxAd) Proxy.newProxyInstance(MaxAd.class.getClassLoader(), new Class[]{MaxAd.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getAdUnitId": return unit;
                case "getFormat": return MaxAdFormat.REWARDED;
                case "getNetworkName": return "AppLovin";
                case "getRevenue": return revenue;
                case "getRequestLatencyMillis": return 0L;
                default: return null;
            }
        });
    }
}
