/*
 * Calls queryBindings three times, before init, after init and after login, and collects each
 * answer as text through one shared callback. Errors become "code message". A successful list adds
 * one "binding version 'source'" line per InstallInfo, so the expected list fixes both the order
 * and the content of the answers.
 */
package app.session;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model.InstallInfo;
import app.res.StringIds;
import example.GameDriver;
import testsupport.Backend;
import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class QueryBindingsTest {
    private final List<String> answers = new ArrayList<>();
    /**
     * onSuccess casts the result to a List and each item to InstallInfo; a result of any other
     * shape fails the test with a ClassCastException.
     */
    private final ads.ResultCallback callback = new ads.ResultCallback() {
        @Override public void onError(int errorCode, String errorMessage) { answers.add(errorCode + " " + errorMessage); }
        @Override public void onSuccess(Object result) {
            for (Object item : (List<?>) result) {
                InstallInfo binding = (InstallInfo) item;
                answers.add("binding " + binding.getInstallVersion() + " '" + binding.getInstallSource() + "'");
            }
        }
    };

    /** Before init and before login the SDK's messages; after a guest login the guest binding (type 1, no login name) the stand-in holds. */
    @Test
    public void bindingsOnlyForALoggedInAccount() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        GameDriver driver = new GameDriver();
        SdkManager.getInstance2().queryBindings(callback);
        driver.press("init");
        SdkManager.getInstance2().queryBindings(callback);
        driver.press("login");
        SdkManager.getInstance2().queryBindings(callback);
        // Answers may arrive on the main looper after the calls return, so the looper runs until
        // three are collected before the list is compared.
        MainLooper.idleUntil(() -> answers.size() >= 3);
        assertEquals(List.of("-1 " + driver.game.getString(StringIds.SDK_NOT_INITIALIZED),
                "-1 " + driver.game.getString(StringIds.NOT_LOGGED_IN), "binding 1 ''"), answers);
    }
}
