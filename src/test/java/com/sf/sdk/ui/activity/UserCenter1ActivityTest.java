/*
 * Switches on userCenter1 by editing the JSON held in SdkSession's settings, then opens the centre
 * after init and login. It checks that the centre is a UserCenter1Activity with two pages, the
 * first titled Support. A touch on the tab indicator moves the pager, and the feedback button
 * leads to ContactActivity.
 */
package com.sf.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import example.GameDriver;
import session.SdkSession;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserCenter1ActivityTest {
    @Test
    public void localSettingOpensThePagedCentreWhoseButtonsCallTheSdk() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        GameDriver driver = new GameDriver();
        // The local settings (sf_sdk_config.json) switch this centre on with userCenter1.
        JSONObject settings = ReflectionHelpers.getField(SdkSession.getInstance().getSettings(), "settings");
        // The settings JSONObject is changed in memory through reflection, before init reads
        // anything, so no settings file is written.
        settings.put("userCenter1", true);
        driver.press("init");
        driver.press("login");
        driver.press("center");
        assertTrue(driver.top() instanceof UserCenter1Activity);
        ViewPager pager = (ViewPager) driver.find("view_pager");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Support", pager.getAdapter().getPageTitle(0).toString());
        // A tap on the right half of the indicator shows the profile page.
        View indicator = driver.find("tab_indicator");
        long now = SystemClock.uptimeMillis();
        // Down and up are sent with the same event time at x = 0.75 of the indicator width, inside
        // its right half, and y = 10, making a tap; for a width of 400 that is x = 300.
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, indicator.getWidth() * 0.75f, 10, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, indicator.getWidth() * 0.75f, 10, 0));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, driver.find("btn_link_account").getVisibility());
        // Feedback on the support page opens customer service.
        driver.press("click:btn_feedback");
        assertTrue(driver.top() instanceof ContactActivity);
        assertEquals(View.VISIBLE, driver.find("iv_question").getVisibility());
    }
}
