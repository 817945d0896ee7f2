package com.sf.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.GameDriver;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
    @Test
    public void communityOpensTheSocialLinksTheInitConfigNames() throws Exception {
        Backend.ensureStarted();
        Backend.control("/stub/reset");
        GameDriver driver = new GameDriver();
        driver.press("init");
        driver.press("community");
        assertTrue(driver.top() instanceof ContactActivity);
        assertEquals(View.VISIBLE, driver.find("facebookLink").getVisibility());
        assertEquals(View.GONE, driver.find("discordLink").getVisibility());
    }
}
