/*
 * Drives the ContactActivity screens reached from the game. These are the community page, whose
 * link visibility follows the init config; the service page's FAQ tree; and the policies page
 * opened from the account centre's policy row. Each test first resets the backend and empties
 * CallThrottle's static recentCalls list, and withText searches a view tree by its shown text.
 */
package com.sf.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.res.IdRes;
import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    @Before
    public void resetBackend() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        // CallThrottle remembers the last test's taps, by a clock that starts again with each test.
        ((java.util.List<?>) ReflectionHelpers.getStaticField(app.util.CallThrottle.class, "recentCalls")).clear();
    }

    @Test
    public void communityOpensTheSocialLinksTheInitConfigNames() throws Exception {
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("community");
        assertTrue(driver.top() instanceof ContactActivity);
        assertEquals(View.VISIBLE, driver.find("facebookLink").getVisibility());
        assertEquals(View.GONE, driver.find("discordLink").getVisibility());
    }

    @Test
    public void serviceShowsTheFaqTreeAndATappedEntry() {
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("service");
        assertTrue(driver.top() instanceof ContactActivity);
        View page = driver.top().findViewById(IdRes.content_container);
        // Groups show their entries when tapped; a tapped entry is added to the list below.
        ((View) withText(page, "Account").getParent()).performClick();
        ((View) withText(page, "How do I link my account?").getParent()).performClick();
        driver.settle();
        // The tapped entry's row is read from the last child of list_item, the AdapterView that
        // holds the tree header and the tapped entries.
        AdapterView<?> list = (AdapterView<?>) driver.find("list_item");
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("How do I link my account?", ((TextView) row.findViewById(IdRes.item_title)).getText().toString());
        assertEquals("Open the account centre and choose Link.", ((TextView) row.findViewById(IdRes.tv_choose)).getText().toString());
        // The header (the tree) and the one entry: a group is not added.
        assertEquals(2, list.getCount());
        driver.press("click:close_button");
        // After the close button the driver's top activity is the game again, meaning the contact
        // page did not stay on top.
        assertTrue(driver.top() == driver.game);
    }

    @Test
    public void policiesOpenFromTheAccountCentre() {
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("login");
        driver.press("center");
        driver.press("click:policy_row");
        assertTrue(driver.top() instanceof ContactActivity);
        driver.find("termsButton").performClick();
        // The terms button starts an ACTION_VIEW intent rather than an in-app page; the shadow
        // application records it, so the test reads it back as the next started activity.
        Intent browser = shadowOf(driver.top().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/terms-of-service.html"));
    }

    /**
     * Depth-first pre-order search: the view itself is tested before its children, children go in
     * index order, and the first match wins. Null means no TextView in the tree shows exactly that
     * text.
     */
    static TextView withText(View view, String text) {
        // Text is compared exactly after toString, so a difference in case or spacing gives no
        // match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
