/*
 * Opens LinkActivity on one local page with privacy agreed and localhost listed, loads a second
 * page, and presses back twice through the dispatcher. The first press must return to the first
 * page, and the second must finish the screen.
 */
package com.selveno.webview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdelements.activity.LinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import device.PrivacyAgreement;

/** J14: back goes through the page's history first, then closes the web screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseLinkActivityTest {

    @Test
    public void backWalksThePageHistoryThenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyAgreement.setAgree(app);
        // The list stored under "white"/"list" names localhost, the host of both pages.
        SPUtils.putObject(app, "white", "list", Collections.singletonList("localhost"));
        String first = "http://localhost/a.html";
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class,
                new Intent(app, LinkActivity.class).putExtra("url", first)).setup().get();
        // The second load gives the web view a history entry to step back from.
        activity.webView.loadUrl("http://localhost/b.html");

        activity.getOnBackPressedDispatcher().onBackPressed();
        // The main looper is idled so that the back handling runs before the URL is read.
        ShadowLooper.idleMainLooper();
        assertEquals(first, activity.webView.getUrl());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
