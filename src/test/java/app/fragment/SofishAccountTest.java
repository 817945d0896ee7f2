package app.fragment;

import static app.fragment.DeleteAccountTest.text;
import static app.fragment.LoginTest.enter;
import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res.StringIds;
import example.GameDriver;
import testsupport.Backend;
import testsupport.Screens;

/** Account-name accounts (email login off, so the link page binds a recovery email). */
@RunWith(RobolectricTestRunner.class)
public class SofishAccountTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        Backend.control("/stub/config?emailLogin=0&blockList=2,6");
    }

    /** From the login screen: forgot password, then the email to find the account by. */
    static void openFindAccount(GameDriver driver) {
        driver.press("switch");
        driver.press("click:addAccountButton");
        driver.press("click:forgot_pwd_tv");
        driver.press("click:btn_has");
        driver.press("type:emailInput=p1@example.com");
    }

    /** Then find the account by its email. */
    static void findAccount(GameDriver driver) {
        openFindAccount(driver);
        driver.press("click:actionButton");
    }

    /** On the reset form: the account and its email. */
    static void typeAccount(GameDriver driver) {
        driver.press("type:td_acc=player1");
        driver.press("type:td_email=p1@example.com");
    }

    /**
     * The guest links an account name that is not registered yet (1030: register and link), binds
     * an email to it, finds the account by that email, resets the password by a mailed code, logs
     * in with it, then unbinds the email, which then finds nothing. Forms closed before their
     * reply, and the mail app opened for the code, leave nothing broken.
     */
    @Test
    public void accountNameJobs() throws Exception {
        GameDriver driver = init(1);
        driver.press("login");
        driver.press("center");
        driver.press("click:security_row");
        driver.press("type:account_input=player1");
        driver.press("type:password_input=secret123");
        Screens.tapThenClose(driver, "submit_button");
        assertNull(driver.dialog());
        driver.press("click:security_row");
        driver.press("type:account_input=player1");
        driver.press("type:password_input=secret123");
        driver.press("click:submit_button");
        driver.press("click:message_negative");
        assertEquals("onAdShown uid=10000001", last());

        driver.press("link");
        driver.press("click:tv_auth");
        driver.press("type:emailBindAccount=p1@example.com");
        Screens.tapThenClose(driver, "emailBindSendCode");
        driver.press("link");
        driver.press("click:tv_auth");
        driver.press("type:emailBindAccount=p1@example.com");
        driver.press("click:emailBindSendCode");
        Screens.leaveAndReturn(driver.top());
        driver.press("code:emailBindCode=p1@example.com");
        driver.press("click:emailBindSubmit");
        assertEquals("onAdShown uid=10000001", last());
        assertEquals("p1@example.com", text(driver, "tv_link_account"));
        driver.press("click:back_layout");
        driver.press("click:close_button");

        openFindAccount(driver);
        Screens.tapThenClose(driver, "actionButton");
        driver.press("click:close_btn_layout");
        findAccount(driver);
        assertEquals("player1", text(driver, "foundAccountText"));
        driver.press("click:backButton");
        typeAccount(driver);
        Screens.tapThenClose(driver, "td_btn");
        driver.press("click:forgot_pwd_tv");
        typeAccount(driver);
        driver.press("click:td_btn");
        Screens.tapThenClose(driver, "td_send_code");
        driver.press("click:forgot_pwd_tv");
        typeAccount(driver);
        driver.press("click:td_btn");
        driver.press("click:td_send_code");
        driver.press("code:td_code=p1@example.com");
        driver.press("type:td_pwd=newpass123");
        driver.press("click:td_pwd_visibility");
        assertSame(HideReturnsTransformationMethod.getInstance(), ((TextView) driver.find("td_pwd")).getTransformationMethod());
        driver.press("click:td_btn");
        enter(driver, "player1", "secret123");
        assertEquals("onLoadError 1004 Wrong password.", last());
        enter(driver, "player1", "newpass123");
        assertEquals("onAdLoaded uid=10000001 name=Guest10000001", last());

        driver.press("link");
        driver.press("click:tv_auth");
        driver.press("click:bind_btn_tv");
        driver.press("click:emailBindSendCode");
        driver.press("code:emailBindCode=p1@example.com");
        driver.press("click:emailBindSubmit");
        assertEquals(driver.game.getString(StringIds.tag2_unlinked), text(driver, "tv_auth"));
        driver.press("click:close_button");
        findAccount(driver);
        assertEquals("No account is linked to this email.", ShadowToast.getTextOfLatestToast());
    }
}
