/*
 * Drives the single-item article pages against the BackendRule server: the digital article page,
 * the digital video page with its comment page, the study page and a media outlet's page. Each
 * test opens the screen with intent extras and awaits what arrives from the server or the Store.
 * Screens started for a result are opened by hand with the started intent, as with the comment
 * page. The study test opens HangActivity twice and shows that a second instance sees playback
 * begun from the first.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdintegral.Users;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import backend.Store;
import json.GsonHolder;

import static com.selveno.bdarticles.Articles.article;
import static com.selveno.bdarticles.Articles.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9 the digital article page, J10 the digital video page with a comment written on RemarkActivity,
 * J15 the study page, J16 subscribing to a media outlet and back.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlePagesTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void digitalArticleShowsTheDigitalPage() throws Exception {
        DigitalArticleActivity activity = open(DigitalArticleActivity.class, new Intent()
                .putExtra("data", article("{clientContentId:'3102',divcol:'1',type:1}")).putExtra("TITLE", "数字政务"));
        // The bottom bar appears once the page is set up, so it marks the point where the title
        // and URL can be checked.
        BackendRule.await(() -> activity.bottomBar.getVisibility() == View.VISIBLE);
        assertEquals("数字政务", activity.topText.getText().toString());
        // The URL is built from the article's clientContentId and divcol, here 3102 and 1.
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().endsWith("/NRpaisss/digital/article.html?id=3102&divcol=1"));
    }

    @Test
    public void digitalVideoCommentIsWrittenOnTheRemarkPage() throws Exception {
        Store store = backend.server().store();
        Users.signIn(store, "1");
        DigitalVideoDetailActivity activity = open(DigitalVideoDetailActivity.class,
                new Intent().putExtra("data", article("{clientContentId:'3302',divcol:'1'}")));
        // The title arrives with the article detail, so its text marks the end of loading.
        BackendRule.await(() -> "视频：社区运动会开幕".equals(activity.titleText.getText().toString()));
        activity.remarkText.performClick();
        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric records but does not launch the started activity, so the comment page is
        // opened here with the same intent.
        RemarkActivity remark = open(RemarkActivity.class, write);
        remark.sendButton.performClick();
        // Sending with an empty input is refused with a toast and posts nothing.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.remark_input)).setText("精彩");
        remark.sendButton.performClick();
        BackendRule.await(remark::isFinishing);
        // A sent comment finishes the page with RESULT_OK and is stored against artid 3302.
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
        assertEquals(1, store.count("comments", c -> Store.is(c, "artid", "3302") && Store.is(c, "content", "精彩")));
    }

    @Test
    public void studyPageStartsTheStudyItemsAndFollowsPlayback() throws Exception {
        Users.signIn(backend.server().store(), "1");
        HangActivity activity = open(HangActivity.class, new Intent().putExtra("channelId", 35));
        // With channel 35 the start button is enabled before anything plays.
        assertTrue(activity.startView.isEnabled());
        activity.startView.performClick();
        // the player fetches the first item's audio and reports it playing
        BackendRule.await(() -> activity.endView.isEnabled() && backend.server().hits("files/media/clip.wav") > 0);
        // Once playback has started, start is disabled and end is enabled.
        assertFalse(activity.startView.isEnabled());
        HangActivity reopened = open(HangActivity.class, new Intent().putExtra("channelId", 35));
        // A second instance opened for the same channel already shows end enabled, so the playback
        // state is held outside the activity instance.
        assertTrue(reopened.endView.isEnabled());
        reopened.endView.performClick();
        // Ending playback from the second instance enables start on both.
        assertTrue(activity.startView.isEnabled() && reopened.startView.isEnabled());

        HangActivity none = open(HangActivity.class, new Intent());
        none.startView.performClick();
        // Without a channelId there is nothing to study, and start only shows a toast.
        assertEquals("当前没有学习信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mediaPageSubscribesAndUnsubscribes() throws Exception {
        Store store = backend.server().store();
        Users.signIn(store, "1");
        Media media = GsonHolder.getInstance().getGson().fromJson("{id:'m1',name:'城区发布',subscribe:0}", Media.class);
        // The media is passed in unsubscribed, so the first click subscribes.
        MediaPageActivity activity = open(MediaPageActivity.class, new Intent().putExtra("data", media).putExtra("position", 2));
        Button subscribe = activity.findViewById(R.id.scribe);
        subscribe.performClick();
        BackendRule.await(() -> "已订阅".equals(subscribe.getText().toString()));
        assertEquals(1, store.count("mediaSubscriptions", s -> Store.is(s, "userId", "1") && Store.is(s, "mediaId", "m1")));
        // A second click on the same button unsubscribes and removes the label change.
        subscribe.performClick();
        BackendRule.await(() -> "订阅".equals(subscribe.getText().toString()));
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After unsubscribing, finish returns RESULT_OK with a "scribe" extra of 0, the state the
        // caller gets back.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("scribe", -1));
    }
}
