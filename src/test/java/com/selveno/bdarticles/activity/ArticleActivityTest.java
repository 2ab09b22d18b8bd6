/*
 * Drives ArticleActivity for article 3101, divcol 1, against the BackendRule server and checks
 * what lands in its Store. openArticle waits for the article to load and the bottom bar to appear,
 * since both arrive after a request. send types into the latest InputTextMsgDialog and presses
 * confirm, so it must follow a click that opened that dialog. The signed-in test works through
 * comment, reply, collect, share and report in that order, each awaiting its Store record; the
 * signed-out test checks that commenting starts the login screen and that collecting is refused
 * with a toast.
 */
package com.selveno.bdarticles.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.selveno.bdarticles.Articles;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdintegral.Users;
import com.selveno.bdviews.dialog.InputTextMsgDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.router.AppRouter;
import backend.BackendRule;
import backend.Store;
import json.GsonHolder;

import static com.selveno.bdarticles.Articles.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2-J7 on the article page: it shows the article's page and bottom bar; a signed-in user comments
 * and replies (blank text refused, signed-out users go to login), collects with points, the read
 * and its time are reported, and share and report open and send.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Store store;

    @Before
    public void setUp() {
        // Each test takes the store from the rule's server, so records are counted on the data
        // that server serves.
        store = backend.server().store();
    }

    private ArticleActivity openArticle() throws Exception {
        ArticleActivity activity = open(ArticleActivity.class, new Intent().putExtra("id", "3101").putExtra("divcol", "1"));
        BackendRule.await(() -> activity.article != null && activity.bottomBar.getVisibility() == View.VISIBLE);
        return activity;
    }

    private void send(String text) {
        // The cast holds only while the comment input is the most recent dialog.
        InputTextMsgDialog dialog = (InputTextMsgDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.selveno.bdviews.R.id.et_input_message)).setText(text);
        dialog.findViewById(com.selveno.bdviews.R.id.confirm_btn).performClick();
    }

    @Test
    public void showsThePageCommentsRepliesCollectsAndReports() throws Exception {
        Users.signIn(store, "1");
        ArticleActivity activity = openArticle();
        // The page URL is built from the id and divcol extras; opening the page also records one
        // read and one read time for 3101.
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().endsWith("NRpl.html?id=3101&divcol=1"));
        BackendRule.await(() -> store.count("readHistory", r -> Store.is(r, "articleId", "3101")) == 1
                && store.count("readTimes", r -> Store.is(r, "articleId", "3101")) == 1);

        activity.remarkText.performClick();
        // Whitespace-only text counts as blank and is refused with a toast instead of being sent.
        send("  ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        send("写得好");
        BackendRule.await(() -> store.count("comments", c -> Store.is(c, "content", "写得好") && Store.is(c, "userid", "1")) == 1);
        activity.replyToComment(GsonHolder.getInstance().getGson().fromJson("{id:'1',uname:'周海',userid:'2'}", Comment.class), "1");
        send("回复一下");
        // Replies are counted by replyid alone, so any comment already stored with replyid 1
        // counts toward the 2.
        BackendRule.await(() -> store.count("comments", c -> Store.is(c, "replyid", "1")) == 2);

        // The collect reward is checked against config id 2 below, so the configs are awaited
        // before the click.
        BackendRule.await(() -> activity.collectIntegralConfigs != null);
        activity.collectButton.performClick();
        BackendRule.await(() -> activity.collectButton.isSelected()
                && store.count("integralRecords", r -> Store.is(r, "userId", "1") && Store.is(r, "configId", "2")) == 1);
        assertEquals(1, store.count("collects", c -> Store.is(c, "articleId", "3101")));

        activity.shareButton.performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet instanceof SharePopupWindow && sheet.isShowing());
        // Picking share item 9 here opens the report-reason dialog used next.
        activity.onShareItemSelected(9, false);
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((ViewGroup) reasons.findViewById(com.selveno.bdreport.R.id.report_types)).getChildAt(0).performClick();
        BackendRule.await(() -> store.count("reports", r -> Store.is(r, "tableId", "3101")) == 1);
    }

    @Test
    public void signedOutUsersGoToLoginInsteadOfCommenting() throws Exception {
        // Earlier tests may leave a user signed in, so the store and the account singleton are
        // both cleared.
        Articles.signOut();
        ArticleActivity activity = openArticle();
        activity.remarkText.performClick();
        // Signed-out users get the login screen, started for a result, instead of the comment
        // dialog.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AppRouter.LOGIN_ACTIVITY, login.getComponent().getClassName());
        activity.collectButton.performClick();
        BackendRule.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A refused collect must leave the button unselected.
        assertEquals(false, activity.collectButton.isSelected());
    }
}
