package elnetix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import ads.common.AdType;
import ads.signal.SignalCallback;

@RunWith(RobolectricTestRunner.class)
public class QueryInfoGeneratorTest {

    /** Banner, interstitial and rewarded each get what the served QueryInfo answers, under the type's key, and each is told done. */
    @Test
    public void eachAdTypeGetsQueryInfosAnswer() throws Exception {
        Map<String, String> answers = new TreeMap<>();
        CountDownLatch done = new CountDownLatch(AdType.values().length);
        SignalCallback signals = new SignalCallback() {
            @Override public void onSuccess(String key, String signal) { answers.put(key, "signal " + signal); }
            @Override public void onFailure(String key, String error) { answers.put(key, "failure " + error); }
        };
        QueryInfoGenerator generator = new QueryInfoGenerator(() -> new AdRequest.Builder().build());
        for (AdType type : AdType.values()) {
            generator.generateSignal(RuntimeEnvironment.getApplication(), type, done::countDown, signals);
        }
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Under Robolectric there is no Play services ads module: QueryInfo answers each with its failure.
        assertEquals(0, done.getCount());
        assertEquals("{banner=failure Internal Error., interstitial=failure Internal Error., rewarded=failure Internal Error.}",
                answers.toString());
    }
}
