/*
 * Installs a fixed Signature into the shadow package info for the app's package and computes the
 * expected key hash itself. It then turns on personalisation through AdManager, runs init, and
 * checks that the analytics log holds that hash under the SFSDK tag.
 */
package app.signing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

import ads.AdManager;
import app.analytics3.AnalyticsTest;
import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class KeyHashPrinterTest {
    /** Init logs the key hash of the package's signature once the game turns on debug logging (setPersonalized). */
    @Test
    public void initLogsThePackagesKeyHash() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Signature signature = new Signature("30820102");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).signatures = new Signature[] {signature};
        // The expected hash is the Base64 of the SHA-1 digest of the signature bytes;
        // Base64.DEFAULT appends a trailing newline, which becomes part of the expected log text.
        String hash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()), Base64.DEFAULT);
        AdManager.getInstance().setPersonalized(true);
        new GameDriver().press("init");
        assertTrue(AnalyticsTest.logged("SFSDK", "Facebook KeyHash ==> " + hash));
    }
}
