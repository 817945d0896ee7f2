/*
 * With push=1 in the stub config, tapping exit_first_link after init opens WebViewActivity. The
 * test checks that its title equals the exit_first_link_title string, that the web view last
 * loaded the backend's /page/terms, and that web_back returns to the game.
 */
package com.sf.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void consentLinkOpensItsPage() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        Backend.control("/stub/config?push=1");
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("click:exit_first_link");
        assertTrue(driver.top() instanceof WebViewActivity);
        assertEquals(driver.game.getString(app.res.StringIds.exit_first_link_title),
                ((TextView) driver.find("web_title")).getText().toString());
        // The WebView shadow records the URL passed to it, so no page is actually fetched.
        assertEquals(Backend.URL + "/page/terms", shadowOf((WebView) driver.find("web_view")).getLastLoadedUrl());
        driver.press("click:web_back");
        assertTrue(driver.top() == driver.game);
    }
}
