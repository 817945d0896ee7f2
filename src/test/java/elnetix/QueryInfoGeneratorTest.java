/*
 * Tests that QueryInfoGenerator turns an ad request into one query signal per ad type, run under
 * Robolectric with PlayServicesAdsModule as the ads shadow. Every answer, whether success or
 * failure, lands in one map through a shared SignalCallback. Completion is counted on a
 * CountDownLatch whose countDown is handed in as the done callback. Each test idles the main
 * looper before checking the count, so anything posted there runs first.
 */
package elnetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import ads.common.AdType;
import ads.signal.SignalCallback;
import example.PlayServicesAdsModule;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesAdsModule.class)
public class QueryInfoGeneratorTest {
    /**
     * A TreeMap sorts its keys, so the key list reads the same whatever order the callbacks arrive
     * in.
     */
    private final Map<String, String> answers = new TreeMap<>();
    private final SignalCallback signals = new SignalCallback() {
        @Override public void onSuccess(String key, String signal) { answers.put(key, signal); }
        // Failures share the map with signals; the "failure " prefix is what lets an assertion
        // tell the two apart.
        @Override public void onFailure(String key, String error) { answers.put(key, "failure " + error); }
    };
    /**
     * A fresh request is built for each call, and its "puzzle" keyword shows up in every signal's
     * keywords array, which proves that this request reached the module.
     */
    private final QueryInfoGenerator generator =
            new QueryInfoGenerator(() -> new AdRequest.Builder().addKeyword("puzzle").build());

    /** Banner, interstitial and rewarded each get a signal for the format toAdFormat maps them to, under the type's key. */
    @Test
    public void eachAdTypeGetsASignalForItsFormat() throws Exception {
        // One count per AdType value, so reaching zero means every type reported done.
        CountDownLatch done = new CountDownLatch(AdType.values().length);
        for (AdType type : AdType.values()) {
            generator.generateSignal(RuntimeEnvironment.getApplication(), type, done::countDown, signals);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, done.getCount());
        // The keys are the lowercase type names, and upper-casing them gives the expected format,
        // for example "banner" gives "BANNER".
        assertEquals("[banner, interstitial, rewarded]", answers.keySet().toString());
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            JSONObject query = new JSONObject(answer.getValue());
            assertEquals(answer.getKey().toUpperCase(), query.getString("format"));
            assertEquals("[\"puzzle\"]", query.getJSONArray("keywords").toString());
        }
    }

    /** A failure the module answers reaches onFailure under the given key, and the collection is told done. */
    @Test
    public void failureReachesOnFailureUnderItsKey() {
        CountDownLatch done = new CountDownLatch(1);
        // Primes the shadow module so that its next generate call fails with this message.
        PlayServicesAdsModule.failNextGenerate("Internal Error.");
        // The caller's key "bid_rewarded" is used instead of the type's own name.
        generator.generateSignalWithKey(RuntimeEnvironment.getApplication(), "bid_rewarded", AdType.REWARDED,
                done::countDown, signals);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, done.getCount());
        // The map holds exactly one entry, and the latch still reached zero, so done is reported
        // on failure as well.
        assertEquals("{bid_rewarded=failure Internal Error.}", answers.toString());
    }
}
