/*
 * Exercises LinkActivity and its full-screen siblings against the BackendRule server. The cases
 * are: a page loaded with its title and share popup, a second link delivered to an open page,
 * download prompts, query parameters on a whitelisted host, non-web schemes handed off, and
 * screens started with no url. open starts the activity with a url and a fixed title extra. await
 * polls because web view loads complete asynchronously. The host whitelist is written through
 * SPUtils under the "white" and "list" keys before the activity is created.
 */
package com.selveno.bdelements.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdelements.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import backend.BackendRule;
import device.PrivacyAgreement;

/**
 * J23: the in-app web page opens its address with its title and the share bar, a report entry on live-studio pages;
 * the web screens close when started with no address.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrivacyAgreement.setAgree(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds and resumes a LinkActivity with the given address and a fixed title, which the first
     * test compares against the title view.
     */
    private LinkActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class)
                .putExtra("url", url).putExtra("title", "城市直播");
        return Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
    }

    /**
     * Counts the child views of the share_items container inside the share popup.
     */
    private static int shareEntries(PopupWindow popup) {
        return ((android.view.ViewGroup) popup.getContentView().findViewById(com.selveno.bdbase.R.id.share_items)).getChildCount();
    }

    @Test
    public void pageLoadsWithItsTitleAndShareBarAddingReportOnLiveStudioPages() throws Exception {
        // A live-studio path, the case in which the share bar gains a report entry; the query
        // string must reach the web view unchanged.
        String url = backend.server().baseUrl() + "lib/Livestudio/index2.html?domainId=9";
        LinkActivity activity = open(url);
        await(() -> url.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        // onPageFinished is called directly on the activity's client so the finished-page handling
        // runs before the share button is checked.
        activity.webViewClient.onPageFinished(activity.webView, url);

        assertEquals("城市直播", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.shareButton.getVisibility());
        activity.shareButton.performClick();
        assertTrue(activity.sharePopup.isShowing());
        // WeChat chat, moments, refresh and the report entry
        assertEquals(4, shareEntries(activity.sharePopup));
    }

    @Test
    public void anOpenPageLoadsTheNextLinkItIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String first = backend.server().baseUrl() + "lib/page1.html";
        String next = backend.server().baseUrl() + "lib/page2.html";
        // The controller is kept so a new intent can later be delivered to this same instance.
        ActivityController<LinkActivity> controller = Robolectric.buildActivity(LinkActivity.class,
                new Intent(app, LinkActivity.class).putExtra("url", first)).setup();
        LinkActivity activity = controller.get();
        await(() -> first.equals(shadowOf(activity.webView).getLastLoadedUrl()));
        // launch records a single-top intent. newIntent then feeds it back to the running
        // activity, which must load next in its existing web view.
        LinkActivity.launch(activity, Intent.FLAG_ACTIVITY_SINGLE_TOP, next, null);
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        await(() -> next.equals(shadowOf(activity.webView).getLastLoadedUrl()));
    }

    @Test
    public void aPageDownloadAsksUnderItsOwnNameAndSaysWhenItFails() throws Exception {
        LinkActivity activity = open(backend.server().baseUrl() + "lib/page1.html");
        // The listener the activity set on its web view; calling onDownloadStart stands for the
        // page starting a download.
        DownloadListener link = shadowOf(activity.webView).getDownloadListener();
        link.onDownloadStart(backend.server().baseUrl() + "files/a.pdf", "", "attachment; filename=a.pdf", "application/pdf", 10);
        // The first prompt is dismissed with the negative button, so a.pdf is never fetched.
        ShadowDialog.getLatestDialog().findViewById(com.selveno.bdviews.R.id.negative).performClick();
        // the stand-in has no such file
        link.onDownloadStart(backend.server().baseUrl() + "files/b.pdf", "", "attachment; filename=b.pdf", "application/pdf", 10);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The prompt shows the file name taken from the content-disposition header, b.pdf, on its
        // second line.
        assertEquals("是否下载文件\nb.pdf？", ((TextView) ask.findViewById(com.selveno.bdviews.R.id.message)).getText().toString());
        ask.findViewById(com.selveno.bdviews.R.id.positive).performClick();
        // Confirming starts a download that fails, reported by a toast.
        await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aMallPageLoadedAgainCarriesItsParametersOnce() throws Exception {
        // Whitelists mall.example so the page is treated as one that gets extra query parameters.
        SPUtils.putObject(RuntimeEnvironment.getApplication(), "white", "list", Collections.singletonList("mall.example"));
        LinkActivity activity = open("https://mall.example/index.html");
        await(() -> shadowOf(activity.webView).getLastLoadedUrl() != null);
        String first = shadowOf(activity.webView).getLastLoadedUrl();
        // The first load appends a query that begins with id=.
        assertTrue(first, first.startsWith("https://mall.example/index.html?id="));
        activity.netErrView.retryButton.performClick();
        // Retrying from the error view must load the identical address, so the parameters are not
        // appended a second time.
        assertEquals(first, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void nonWebAddressOpensThroughTheRouterAndCloses() {
        // A tel: address is not loaded in the web view; the activity finishes during setup.
        LinkActivity activity = open("tel:12345");
        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The address handed on is the intent's data string.
        assertEquals("tel:12345", opened.getDataString());
    }

    @Test
    public void webScreensStartedWithNoAddressClose() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.putObject(app, "white", "list", Collections.singletonList("localhost"));
        // Each of the three web screens, started without a url extra, finishes during setup even
        // with localhost whitelisted.
        for (Class<? extends Activity> screen : List.of(LinkActivity.class, LinkFullActivity.class, NewLinkFullActivity.class)) {
            assertTrue(Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get().isFinishing());
        }
    }
}
