/*
 * Registers an email account through the login screen's email entry. It then uses that entry's
 * reset option to set a new password by mailed code, and logs in with the new password. fill
 * serves both forms, because each asks for the email, its mailed code and a password.
 */
package app.fragment;

import static app.fragment.DeleteAccountTest.text;
import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res.StringIds;
import example.GameDriver;
import testsupport.Backend;

/** EmailAccountActivity (email login on): register by email, then reset the password and log in with it. */
@RunWith(RobolectricTestRunner.class)
public class EmailAccountTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    /** Email, mailed code and password on the email form: code and password reach the server in their places. */
    static void fill(GameDriver driver, String email, String password) {
        driver.press("type:accountInput=" + email);
        driver.press("click:sendCodeButton");
        // code: puts the code mailed to that address into codeInput.
        driver.press("code:codeInput=" + email);
        driver.press("type:passwordInput=" + password);
        driver.press("click:submitButton");
    }

    @Test
    public void registerAndResetPasswordByEmail() throws Exception {
        GameDriver driver = init(1);
        driver.press("login");
        // From the logged-in guest, switch and add-account reach the login screen's channel list.
        driver.press("switch");
        driver.press("click:addAccountButton");
        driver.press("click:ctl_email_container");
        driver.press("click:loginRegister");
        fill(driver, "e1@example.com", "secret123");
        assertEquals("onAdLoaded uid=10000002 name=e1@example.com", last());

        driver.press("switch");
        driver.press("click:addAccountButton");
        driver.press("click:ctl_email_container");
        driver.press("click:loginReset");
        fill(driver, "e1@example.com", "newpass123");
        // After the toast, login goes through the loginEmail and loginPassword fields with the new
        // password.
        assertEquals(driver.game.getString(StringIds.resetPasswordSuccess), ShadowToast.getTextOfLatestToast());
        driver.press("type:loginEmail=e1@example.com");
        driver.press("type:loginPassword=newpass123");
        driver.press("click:loginSubmit");
        // Same uid and name as at registration: the reset changed this account's password and made
        // no new account.
        assertEquals("onAdLoaded uid=10000002 name=e1@example.com", last());
    }
}
