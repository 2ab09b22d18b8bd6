/*
 * Robolectric tests that drive the circle screens against the backend run by BackendRule, whose
 * Store holds the tables the screens read and write. Each test signs a user in through Users and
 * opens real activities, or a CircleListFragment hosted in a bare AppCompatActivity. It then
 * clicks through the UI and polls BackendRule.await until the views or the store show the outcome.
 * Helpers carry the shared steps: feed and subject open a list, send fills and confirms the latest
 * input dialog, deliver passes a finished activity's result back, and post inserts a theme row.
 * Assertions rest on the seeded rows, for example five themes before any post.
 */
package com.selveno.bdcircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleThemeListActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdcircle.activity.SendActivity;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.fragment.CircleListFragment;
import com.selveno.bdintegral.Users;
import com.selveno.fileselector.activity.ImageSelectActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendRule;
import backend.Store;
import app.router.AppRouter;
import config.AppConfig;
import player.PlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14 posting (through the image picker), J16 post detail, J17 the circle feed and its video
 * player; and the rules: an empty post is refused, only the author deletes, replies thread under
 * their top-level comment.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    /**
     * The rule runs the backend around each test; setUp keeps its store so tests can seed rows and
     * count them afterwards.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    private Store store;

    @Before
    public void setUp() {
        store = backend.server().store();
    }

    private CircleListFragment feed() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CircleListFragment feed = CircleListFragment.newInstance(0, null, null, false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // Tests that read feed rows rely on this wait for a non-empty first page.
        BackendRule.await(() -> feed.adapter.getDataCount() > 0);
        return feed;
    }

    private static void send(String text) {
        // send always works on the most recently shown dialog, so it must follow directly after
        // the click that opened the message input.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.selveno.bdviews.R.id.et_input_message)).setText(text);
        input.findViewById(com.selveno.bdviews.R.id.confirm_btn).performClick();
    }

    /** Hands the result a started activity set back to the activity that started it. */
    private static void deliver(Activity from, Activity to, Intent started) {
        ShadowActivity result = shadowOf(from);
        // started must be the intent that to launched for a result, so that receiveResult can
        // match it to that request; the code and data come from the finished activity's shadow.
        shadowOf(to).receiveResult(started, result.getResultCode(), result.getResultIntent());
    }

    @Test
    public void postsTextAndPicturesPickedInThePickerAndSeesThemInTheFeed() throws Exception {
        Users.signIn(store, "1");
        CircleListFragment feed = feed();
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SendActivity send = Robolectric.buildActivity(SendActivity.class, new Intent().putExtra("startType", 6)).setup().get();
        // the picker opens at once and asks the system's picker, whose choice it hands back
        Intent picking = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectActivity.class.getName(), picking.getComponent().getClassName());
        // Registering a handler for GET_CONTENT with any type and CATEGORY_OPENABLE lets the
        // picker's own request resolve, so it has something to start for a result.
        ResolveInfo system = new ResolveInfo();
        system.activityInfo = new ActivityInfo();
        system.activityInfo.packageName = "android.documents";
        system.activityInfo.name = "Picker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), system);
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, picking).setup().get();
        // The request is answered with the file URI of the 4×4 PNG written above, as if it had
        // been chosen.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        deliver(picker, send, picking);
        assertTrue(send.gridView.hasFiles());

        // The post is sent only after the circle selector holds a choice and the integral
        // configuration has loaded.
        BackendRule.await(() -> send.topSelectView.getSelect() != null && send.integralConfigs != null);
        send.contentEdit.setText("江边的晚霞");
        send.rightText.performClick();
        BackendRule.await(send::isFinishing);
        JsonObject post = store.find("themes", "content", "江边的晚霞");
        assertTrue(Store.is(post, "userId", "1") && Store.text(post, "img").contains("files/upload/"));
        // imgMsg records the picked picture's size, 4×4, taken from the bitmap created above.
        assertEquals("[{\"width\":4,\"height\":4}]", Store.text(post, "imgMsg"));
        // The post earns one integral record with config c6, and the feed, opened before posting,
        // shows it at the top.
        BackendRule.await(() -> store.count("integralRecords", r -> Store.is(r, "configId", "c6")) == 1
                && "江边的晚霞".equals(((CircleTheme) feed.adapter.getData().get(0)).getContent()));
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        Users.signIn(store, "1");
        SendActivity send = Robolectric.buildActivity(SendActivity.class).setup().get();
        BackendRule.await(() -> send.topSelectView.getSelect() != null);
        // A title with no content counts as an empty post.
        send.titleEdit.setText("标题");
        send.rightText.performClick();
        // Awaiting a condition that already holds gives the send attempt a turn before the test
        // checks that the themes table still has its 5 seeded rows and that the screen stayed
        // open.
        BackendRule.await(() -> true);
        assertEquals(5, store.table("themes").size());
        assertFalse(send.isFinishing());
    }

    @Test
    public void postDetailLikesCollectsFollowsCommentsSharesAndReports() throws Exception {
        Users.signIn(store, "1");
        CircleArtDetailsActivity detail = Robolectric.buildActivity(CircleArtDetailsActivity.class,
                new Intent().putExtra("INTENT_REQUEST_ID", "3").putExtra("INTENT_REQUEST_DIVCOL", "1")).setup().get();
        // Post 3's author is shown as 陈雨, not the signed-in user 1, which is why its delete button
        // stays hidden.
        BackendRule.await(() -> "陈雨".equals(detail.nameView.getText().toString()));
        assertEquals(View.GONE, detail.deleteButton.getVisibility());

        // The like and follow configurations must load before the clicks, since the awaited
        // integral records for c8 and c9 depend on them.
        BackendRule.await(() -> detail.likeConfigs != null && detail.followConfigs != null);
        detail.likeLayout.performClick();
        detail.collectButton.performClick();
        detail.focusButton.performClick();
        BackendRule.await(() -> detail.likeImage.isSelected() && detail.collectionImage.isSelected() && detail.focusButton.isSelected());
        // The praise count shown once the like has gone through.
        assertEquals("8", detail.praiseNumView.getText().toString());
        assertEquals(1, store.count("themeCollects", r -> Store.is(r, "themeId", "3")));
        assertEquals(1, store.count("follows", r -> Store.is(r, "userId", "1") && Store.is(r, "followId", "3")));
        BackendRule.await(() -> store.count("integralRecords", r -> Store.is(r, "configId", "c8") || Store.is(r, "configId", "c9")) == 2);

        detail.commentButton.performClick();
        // The comment dialog's rl_comment row opens the message input that send fills.
        detail.commentDialog.findViewById(R.id.rl_comment).performClick();
        send("拍得真好");
        BackendRule.await(() -> "1".equals(detail.commentNumView.getText().toString()) && detail.commentDialog.firstAdapter.getItemCount() == 1);

        detail.shareButton.performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet instanceof SharePopupWindow && sheet.isShowing());
        ViewGroup items = sheet.getContentView().findViewById(com.selveno.bdbase.R.id.share_items);
        // The share sheet's last item leads to the report dialog, whose first report type is
        // picked.
        items.getChildAt(items.getChildCount() - 1).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.selveno.bdreport.R.id.report_types)).getChildAt(0).performClick();
        BackendRule.await(() -> store.count("reports", r -> Store.is(r, "tableId", "3")) == 1);
    }

    @Test
    public void shareOpensOnAPostThatFailedToLoad() throws Exception {
        Users.signIn(store, "1");
        CircleArtDetailsActivity detail = Robolectric.buildActivity(CircleArtDetailsActivity.class,
                new Intent().putExtra("INTENT_REQUEST_ID", "99").putExtra("INTENT_REQUEST_DIVCOL", "1")).setup().get();
        // Post 99 does not exist, so loading ends in this toast; the share sheet must still open
        // afterwards.
        BackendRule.await(() -> "内容不存在或已删除".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        detail.shareButton.performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void repliesThreadUnderTheirTopLevelComment() throws Exception {
        Users.signIn(store, "1");
        CircleArtDetailsActivity detail = Robolectric.buildActivity(CircleArtDetailsActivity.class,
                new Intent().putExtra("INTENT_REQUEST_ID", "1").putExtra("INTENT_REQUEST_DIVCOL", "1")).setup().get();
        BackendRule.await(() -> detail.articleId != null);
        detail.commentButton.performClick();
        RecyclerView list = detail.commentDialog.recyclerView;
        BackendRule.await(() -> list.getChildCount() == 1);
        // Tapping a comment's text replies to that comment.
        list.getChildAt(0).findViewById(R.id.comment_content).performClick();
        send("早上好");
        // the top-level comment now has a reply to show; opening it lets one answer the reply
        BackendRule.await(() -> store.count("circleComments", r -> Store.is(r, "parentId", "1")) == 1);
        // Reloading the dialog's comments lets the top-level row show its new reply and the button
        // to open replies.
        detail.commentDialog.loadComments("1", "1");
        BackendRule.await(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.comment_more).getVisibility() == View.VISIBLE);
        list.getChildAt(0).findViewById(R.id.comment_more).performClick();
        BackendRule.await(() -> ((ViewGroup) list.getChildAt(0).findViewById(R.id.comment_replies)).getChildCount() == 1);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.comment_replies)).getChildAt(0).findViewById(R.id.comment_content).performClick();
        send("你也早");
        BackendRule.await(() -> store.count("circleComments", r -> Store.is(r, "parentId", "1")) == 2);
        JsonObject answer = store.find("circleComments", "content", "你也早");
        // A reply to a reply still threads under top-level comment 1 (two rows with parentId 1),
        // and it names the answered reply's id in replyComment.
        assertEquals(Store.text(store.find("circleComments", "content", "早上好"), "id"), Store.text(answer, "replyComment"));
    }

    @Test
    public void onlyTheAuthorDeletesAPost() throws Exception {
        Users.signIn(store, "1");
        CircleArtDetailsActivity others = Robolectric.buildActivity(CircleArtDetailsActivity.class,
                new Intent().putExtra("INTENT_REQUEST_ID", "3").putExtra("INTENT_REQUEST_DIVCOL", "1")).setup().get();
        BackendRule.await(() -> others.authorId != null);
        assertEquals(View.GONE, others.deleteButton.getVisibility());
        // Calling the presenter directly, past the hidden button, checks that the delete itself is
        // refused with a toast.
        others.likeCollectPresenter.delete("3", "1");
        BackendRule.await(() -> "只能删除自己发布的内容".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        CircleArtDetailsActivity own = Robolectric.buildActivity(CircleArtDetailsActivity.class,
                new Intent().putExtra("INTENT_REQUEST_ID", "4").putExtra("INTENT_REQUEST_DIVCOL", "1")).setup().get();
        BackendRule.await(() -> own.authorId != null);
        assertEquals(View.VISIBLE, own.deleteButton.getVisibility());
        own.deleteButton.performClick();
        // The confirmation dialog's positive button carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(com.selveno.bdviews.R.id.positive).performClick();
        BackendRule.await(own::isFinishing);
        assertEquals(null, store.find("themes", "id", "4"));
        // Deleting post 4 leaves 4 of the 5 seeded themes.
        assertEquals(4, store.table("themes").size());
    }

    @Test
    public void feedLoadsMorePagesAndTheVideoPostPlaysInThePlayer() throws Exception {
        // Eight extra rows on top of the seeded five make 13, which is more than the first page
        // shows.
        for (int i = 0; i < 8; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", "2");
            row.addProperty("circleId", "c1");
            row.addProperty("content", "旧帖" + i);
            row.addProperty("createTime", 1700000000000L + i);
            store.insert("themes", row);
        }
        CircleListFragment feed = feed();
        // The first page holds exactly PAGE_SIZE rows; loading more brings the total to 13.
        assertEquals(CircleListFragment.PAGE_SIZE, feed.adapter.getDataCount());
        feed.onLoadMore(feed.refreshLayout);
        BackendRule.await(() -> feed.adapter.getDataCount() == 13);

        Users.signIn(store, "3");
        // User 3 is set both in the store sign-in and in AppConfig, and with both in place the
        // control view shows the delete container for post 5.
        AppConfig.getInstance().setUserId("3");
        CircleVideoActivity video = Robolectric.buildActivity(CircleVideoActivity.class,
                new Intent().putExtra("INTENT_REQUEST_ID", "5").putExtra("INTENT_REQUEST_DIVCOL", "1")).setup().get();
        BackendRule.await(() -> video.theme != null);
        // The player registered under CircleVideoActivity.PLAYER must be playing this activity's
        // video view.
        assertEquals(video.videoView, PlayerManager.get(CircleVideoActivity.PLAYER).getCurrentVideoView());
        assertTrue(video.videoView.getUrl().endsWith("files/media/clip.wav"));
        assertEquals("江边骑行", video.controlView.contentText.getText().toString());
        assertEquals(View.VISIBLE, video.controlView.deleteContainer.getVisibility());
    }

    private JsonObject post(String content, String img, long createTime) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", "2");
        row.addProperty("circleId", "c1");
        row.addProperty("content", content);
        row.addProperty("img", img);
        row.addProperty("createTime", createTime);
        // The inserted row is returned so a caller can add properties such as imgMsg.
        return store.insert("themes", row);
    }

    /** The circle's subject page, opened as its link does, with its list laid out. */
    private CircleListFragment subject(int rows) throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The CircleThemeListActivity is built from the intent openCircleCycle started, so it gets
        // the same extras the link gives it.
        AppRouter.openCircleCycle(host, 0, "c1", "0");
        CircleThemeListActivity subject = Robolectric.buildActivity(CircleThemeListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        CircleListFragment list = (CircleListFragment) subject.getSupportFragmentManager().findFragmentById(R.id.circle_theme_frame);
        // List position 0 is not a post (tests read the first post at child 1), so the adapter
        // must hold more items than the number of posts the test needs.
        BackendRule.await(() -> list.adapter.getDataCount() > rows);
        // A width of exactly 1080 with an unspecified height, then a 1080×6000 layout, makes the
        // rows real children with measured sizes.
        list.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.listView.layout(0, 0, 1080, 6000);
        return list;
    }

    @Test
    public void aSubjectsPicturePostsShowTheirRowsWhole() throws Exception {
        String picture = "files/circle/t1a.png";
        post("五张照片", String.join(",", picture, picture, picture, picture, picture), 1800000000000L);
        post("四张照片", String.join(",", picture, picture, picture, picture), 1800000000001L);
        // Newest first by createTime, the posts land at positions 1 (one picture), 2 (four) and 3
        // (five), which is how the loop below finds them.
        post("一张照片", picture, 1800000000002L).addProperty("imgMsg", "[{\"width\":600,\"height\":0}]");
        CircleListFragment list = subject(3);
        // a picture whose height is unknown shows as a square
        ViewGroup single = list.listView.getChildAt(1).findViewById(R.id.themePictureLayout);
        assertEquals(1, single.getChildCount());
        for (int row = 2; row <= 3; row++) {
            ViewGroup pictures = list.listView.getChildAt(row).findViewById(R.id.themePictureLayout);
            assertEquals(2, pictures.getChildCount());
            ViewGroup firstRow = (ViewGroup) pictures.getChildAt(0);
            View secondRow = pictures.getChildAt(1);
            // each row is as tall as its pictures; the second holds them below the gap it is padded with
            assertEquals(firstRow.getChildAt(0).getHeight(), firstRow.getHeight());
            assertEquals(firstRow.getHeight() + secondRow.getPaddingTop(), secondRow.getHeight());
        }
    }

    @Test
    public void aCommentOnASubjectPostCountsOnItsOwnRow() throws Exception {
        Users.signIn(store, "1");
        CircleListFragment list = subject(1);
        View first = list.listView.getChildAt(1);
        first.findViewById(R.id.btComment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_comment).performClick();
        send("拍得真好");
        // the post's own row counts the comment once the answer is back
        BackendRule.await(() -> {
            // The list is laid out again on each poll so that the post's row rebinds with the new
            // count.
            list.listView.layout(0, 0, 1080, 6000);
            return "2".equals(((TextView) list.listView.getChildAt(1).findViewById(R.id.tvCommentNum)).getText().toString());
        });
        // Post 1 now has two comments, the new one among them.
        assertEquals(2, store.count("circleComments", r -> Store.is(r, "themeId", "1")));
    }

    /**
     * Native graphics lets text really measure, so the long content wraps past the collapsed line
     * limit.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongSubjectPostExpandsAndItsRowReusedForAShortOneStartsCollapsed() throws Exception {
        // Forty repeats give 200 characters, long enough to need the expand button.
        post("江边的晚霞".repeat(40), null, 1800000000000L);
        CircleListFragment list = subject(1);
        RecyclerView.ViewHolder row = list.listView.findViewHolderForAdapterPosition(1);
        TextView content = row.itemView.findViewById(R.id.tvContent);
        TextView expand = row.itemView.findViewById(R.id.expend_btn);
        // The content view's global-layout callback is what decides whether the expand button
        // shows, so it is fired by hand after each bind.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, expand.getVisibility());
        expand.performClick();
        assertEquals("收起", expand.getText().toString());
        // the next post (清晨的江边) is short
        list.adapter.bindViewHolder(row, 2);
        // The rebound row is laid out again before its line count is checked.
        list.listView.layout(0, 0, 1080, 6000);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, expand.getVisibility());
        // The reused row goes back to the collapsed limit of 2 lines rather than keeping the
        // expanded state.
        assertEquals(2, content.getMaxLines());
    }

    @Test
    public void aFeedRowReusedForAPostWithoutPicturesDropsTheOldPicture() throws Exception {
        CircleListFragment feed = feed();
        RecyclerView rows = feed.listView;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        ImageView picture = first.itemView.findViewById(R.id.imgPicture);
        // The first post's picture must have loaded as a bitmap for the rebind below to have
        // something to clear.
        BackendRule.await(() -> picture.getDrawable() instanceof BitmapDrawable);
        // the second post (老街的夜市) has neither pictures nor a video cover
        feed.adapter.bindViewHolder(first, 1);
        assertNull(picture.getDrawable());
    }

    @Test
    public void theVideoPlayerCollectsAPostAndTakesTheCollectBack() throws Exception {
        Users.signIn(store, "3");
        CircleVideoActivity video = Robolectric.buildActivity(CircleVideoActivity.class,
                new Intent().putExtra("INTENT_REQUEST_ID", "5").putExtra("INTENT_REQUEST_DIVCOL", "1")).setup().get();
        BackendRule.await(() -> video.theme != null);
        video.controlView.starContainer.performClick();
        BackendRule.await(() -> video.controlView.starImage.isSelected());
        assertEquals(1, store.count("themeCollects", r -> Store.is(r, "themeId", "5")));
        // A second tap on the same star undoes the collect, leaving no collect row for post 5.
        video.controlView.starContainer.performClick();
        BackendRule.await(() -> !video.controlView.starImage.isSelected());
        assertEquals(0, store.count("themeCollects", r -> Store.is(r, "themeId", "5")));
    }
}
