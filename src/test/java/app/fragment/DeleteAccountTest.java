/*
 * Drives account deletion for a guest through the delete form's checks, the agreement pages and a
 * mailed code, to a result dialog. A second request while that dialog shows yields 1018, and
 * closing it makes later logins fail with 1023. text and tapLink are also used by other tests.
 */
package app.fragment;

import static app.fragment.LoginTest.init;
import static app.fragment.LoginTest.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.res.IdRes;
import app.res.StringIds;
import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
    }

    /**
     * Casts the found view to TextView, so any other view type throws ClassCastException.
     */
    static String text(GameDriver driver, String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    /** Taps the link inside a view's text, as a finger on it would. */
    static void tapLink(GameDriver driver, String id) {
        TextView view = (TextView) driver.find(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        driver.settle();
    }

    /**
     * Confirm, the form's own checks, the agreement, the mailed code, the window shown (a second
     * request meanwhile gets 1018), then the game hears of it and a login is refused.
     */
    @Test
    public void deleteAccount() throws Exception {
        GameDriver driver = init(1);
        driver.press("login");
        driver.press("delete");
        driver.press("click:message_negative");
        // Submits with the account field empty, so the form's own check answers with a toast.
        driver.press("click:submitButton");
        assertEquals(driver.game.getString(StringIds.accountEmpty), ShadowToast.getTextOfLatestToast());
        driver.press("type:accountInput=p1@example.com");
        // The agreement is not yet ticked, so sending the code is refused.
        driver.press("click:sendCodeButton");
        assertEquals(driver.game.getString(StringIds.agreementRequired), ShadowToast.getTextOfLatestToast());

        tapLink(driver, "agreementText");
        driver.press("click:agreement_check");
        driver.press("click:agreement_confirm");
        tapLink(driver, "agreement_link");
        assertEquals(driver.game.getString(StringIds.cancellationNoticeTitle), text(driver, "message_title"));
        driver.press("click:message_negative");

        driver.press("click:agreeCheckBox");
        driver.press("click:sendCodeButton");
        // code: fills the field with the code mailed to that address.
        driver.press("code:passwordInput=p1@example.com");
        driver.press("click:submitButton");
        assertEquals(driver.game.getString(StringIds.cancellationResultTitle), text(driver, "message_title"));
        // Expects two date-time stamps in the message, each a four-digit year, month, day, hour
        // and minute.
        assertTrue(text(driver, "message_content").matches(".*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d.*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d.*"));

        // While the window shows, the game asks again: the check answers 1018 and its message shows.
        Dialog result = driver.dialog();
        driver.press("delete");
        driver.press("click:message_negative");
        assertEquals(driver.game.getString(StringIds.ERROR_1018), text(driver, "message_content"));
        driver.press("click:message_negative");

        // Clicks the saved result dialog's own button; the game then receives onAdClicked.
        result.findViewById(IdRes.message_negative).performClick();
        driver.settle();
        assertEquals("onAdClicked", last());
        driver.press("login");
        // Once deleted, the account's login is refused with 1023.
        assertEquals("onLoadError 1023 " + driver.game.getString(StringIds.TITLE_1023), last());
    }
}
