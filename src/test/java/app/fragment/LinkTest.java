package app.fragment;

import static app.fragment.DeleteAccountTest.text;
import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sf.sdk.ui.activity.LinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.res.IdRes;
import app.res.StringIds;
import example.GameDriver;
import example.SignInServices;
import testsupport.Backend;
import testsupport.Screens;

/** The link page of a guest: a channel without sign-in, an email upgrade, a Google link and unlink. */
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
        GameDriver driver = init(1);
        driver.press("login");
        driver.press("link");
        // Channel 6 has no sign-in plugin: the link fails and the game hears of it.
        driver.press("click:tv_st");
        assertEquals("onShowError -1 " + driver.game.getString(StringIds.networkError), last());

        driver.press("click:tv_auth");
        driver.press("type:accountInput=p1@example.com");
        // Closed while the code is sent, then opened again.
        Screens.tapThenClose(driver, "sendCodeButton");
        driver.press("link");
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

        // The email's page rebuilt (the screen turned) keeps no account info: unbind does nothing.
        driver.press("click:tv_auth");
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(driver.top(), state);
        Robolectric.buildActivity(LinkActivity.class, driver.top().getIntent()).setup(state).get()
                .findViewById(IdRes.bind_btn_tv).performClick();
    }

    /** Google linked through its sign-in screen, kept by the stand-in, then unlinked (signing in again). */
    @Test
    @Config(shadows = SignInServices.PlayServicesPresent.class)
    public void linkAndUnlinkGoogle() throws Exception {
        Backend.control("/stub/config?blockList=3,4");
        GameDriver driver = init(1);
        driver.press("login");
        driver.press("link");
        driver.press("click:tv_f");
        driver.press("google:alice@example.com");
        assertEquals("onAdShown uid=10000001", last());

        driver.press("click:close_button");
        driver.press("link");
        assertEquals(driver.game.getString(StringIds.tag3_linked), text(driver, "tv_f"));
        driver.press("click:tv_f");
        driver.press("click:bind_btn_tv");
        driver.press("google:alice@example.com");
        driver.press("click:close_button");
        driver.press("link");
        assertEquals(driver.game.getString(StringIds.tag3_unlinked), text(driver, "tv_f"));
    }
}
