/*
 * Runs init against a freshly reset backend and checks what it leaves behind: the first game
 * callback is onInitSuccess, and SdkSession holds the backend URL as its API domain and that URL
 * plus /page/privacy as its privacy URL. It also checks that login is enabled and that the login
 * service is a GooglePlatform.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameActivity;
import example.GameDriver;
import session.SdkSession;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void initFillsTheSessionFromTheStandIn() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        new GameDriver().press("init");
        assertEquals("onInitSuccess", GameActivity.received.get(0));
        SdkSession session = SdkSession.getInstance();
        assertEquals(Backend.URL, session.getCurrentDomain().getApiUrl());
        assertEquals(Backend.URL + "/page/privacy", session.getPrivacyUrl());
        assertTrue(session.isLoginEnabled());
        assertTrue(SdkManager.getInstance2().getLoginService() instanceof GooglePlatform);
    }
}
