package app.fragment;

import static app.fragment.DeleteAccountTest.text;
import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.res.StringIds;
import example.GameDriver;
import testsupport.Backend;

/** The link page of a guest (email login on): a channel without sign-in, then an email upgrade. */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    @Test
    public void linkPlatformAndUpgradeGuest() throws Exception {
        Backend.control("/stub/config?blockList=2,6");
        GameDriver driver = init(0);
        driver.press("login");
        driver.press("link");
        // Channel 6 has no sign-in plugin: the link fails and the game hears of it.
        driver.press("click:tv_st");
        assertEquals("onShowError -1 " + driver.game.getString(StringIds.networkError), last());

        driver.press("click:tv_auth");
        driver.press("type:accountInput=p1@example.com");
        driver.press("click:sendCodeButton");
        driver.press("type:codeInput=1234567");
        driver.press("type:passwordInput=secret123");
        driver.press("click:submitButton");
        assertEquals("onShowError 1005 The verification code is wrong or has expired.", last());
        driver.press("code:codeInput=p1@example.com");
        driver.press("click:submitButton");
        assertEquals("onAdShown uid=10000001", last());

        driver.press("click:closeButton");
        driver.press("link");
        assertEquals(driver.game.getString(StringIds.tag2_linked), text(driver, "tv_auth"));
    }
}
