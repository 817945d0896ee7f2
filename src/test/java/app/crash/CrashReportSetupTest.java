package app.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.instrument.crashreport.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

import example.SignInServices;
import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInServices.FacebookGatekeepers.class)
public class CrashReportSetupTest {

    /**
     * With app events' auto-logging off nothing is checked and the default handler stays; with it on
     * and the crash-report gatekeepers on, Facebook's CrashHandler becomes the default handler.
     */
    @Test
    public void crashReportGatekeeperInstallsCrashHandler() throws Exception {
        SignInServices.FacebookGatekeepers.set("FBSDKFeatureInstrument", true);
        SignInServices.FacebookGatekeepers.set("FBSDKFeatureCrashReport", true);
        // The game's Facebook start, as the example game makes it; Facebook's own instrument start
        // then finds auto-logging off and leaves the handler to CrashReportSetup.
        FacebookSdk.setApplicationId("100000000000017");
        FacebookSdk.setClientToken("example-client-token");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

        CrashReportSetup.registerReportCallbacks();
        gatekeepersAnswered();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());

        FacebookSdk.setAutoLogAppEventsEnabled(true);
        CrashReportSetup.registerReportCallbacks();
        gatekeepersAnswered();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    /** Waits until the gatekeepers have answered every feature check asked so far (they answer in order). */
    private static void gatekeepersAnswered() throws InterruptedException {
        AtomicBoolean answered = new AtomicBoolean();
        FeatureManager.checkFeature(FeatureManager.Feature.Core, enabled -> answered.set(true));
        assertTrue(MainLooper.idleUntil(answered::get));
    }
}
