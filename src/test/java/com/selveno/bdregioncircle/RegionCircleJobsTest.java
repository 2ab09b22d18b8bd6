/*
 * Exercises the region-circle flows under Robolectric against the backend rule's server. It covers
 * the circle's main tab with its five pages and publish menu, the shop tab and search. It also
 * covers publishing a video with place, region and goods, the paged feed and its player, and
 * threaded comment replies. Fragments are hosted in a bare AppCompatActivity by host. Activities
 * started by a click are read back from the Robolectric shadow and then built from the captured
 * Intent. The comment tests share replyToTopComment and send, which act on the latest dialog.
 */
package com.selveno.bdregioncircle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obrovel.app.activity.UserMainPageActivity2;
import com.obrovel.app.fragment.RegionCircleMainFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.bdshop.fragment.NoShopFragment;
import com.selveno.bdintegral.Users;
import com.selveno.bdregion.activity.CircleSearchActivity;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.fragment.RegionFollowFragment;
import com.selveno.bdregioncircle.activity.CircleDetailActivity;
import com.selveno.bdregioncircle.activity.CircleSaveActivity;
import com.selveno.bdregioncircle.adapter.CircleCommentAdapter;
import com.selveno.bdregioncircle.entity.CircleComment;
import com.selveno.bdregioncircle.fragment.RegionCircleListFragment;
import com.selveno.bdregioncircle.views.player.CommentView;
import com.selveno.bdshop.activity.GoodsSelectActivity;
import com.selveno.fileselector.activity.ImageSelectActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;
import app.router.RoomRouter;
import backend.BackendRule;
import backend.Store;
import circlelive.CircleLiveConfig;
import player.PlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * B7 the region-circle tab, J15 publishing a regional video, J17 the regional feed and its player
 * with the comments, whose replies thread under their top-level comment.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionCircleJobsTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * store is assigned in setUp from the rule's server, so it only holds a value inside a test.
     */
    private Store store;

    @Before
    public void setUp() {
        store = backend.server().store();
        // The shared CircleLiveConfig singleton is initialised before each test, ahead of the
        // fragments that each test creates.
        CircleLiveConfig.getInstance().init("com.obrovel.app", null);
    }

    /**
     * Adds the fragment to the activity's content view with commitNow, so its view exists as soon
     * as host returns and tests can look views up at once.
     */
    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Returns the class name of the next Intent the activity started. getNextStartedActivity also
     * removes that Intent from the shadow's queue, so a second call returns the one after it.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void regionCircleTabShowsItsPagesAndThePublishMenu() throws Exception {
        RegionCircleMainFragment main = new RegionCircleMainFragment();
        AppCompatActivity activity = host(main);
        // The tab strip is found by a raw numeric id. Waiting for tab index 4 ensures all five
        // tabs exist before their titles are read.
        SmartTabLayout tabs = main.getView().findViewById(2131298574);
        BackendRule.await(() -> tabs.getTabAt(4) != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            titles.add(((TextView) tabs.getTabAt(i)).getText().toString());
        }
        // the circle's own tabs, the follow tab first, then the pages configured for the circle
        assertEquals(List.of("关注", "圈子", "直播", "商城", "发现"), titles);
        RegionFollowFragment follow = null;
        RegionCircleListFragment circle = null;
        // Keeps the last child fragment of each type. If none is found, the variable stays null
        // and the assertion below throws.
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            follow = page instanceof RegionFollowFragment ? (RegionFollowFragment) page : follow;
            circle = page instanceof RegionCircleListFragment ? (RegionCircleListFragment) page : circle;
        }
        // signed out the follow page shows the sign-in guide; the circle page lists the videos
        assertEquals(View.VISIBLE, follow.getView().findViewById(R.id.unlogin_view).getVisibility());
        // circle is copied into an effectively final local so the lambda can capture it, because
        // circle is reassigned in the loop.
        RegionCircleListFragment videos = circle;
        BackendRule.await(() -> videos.adapter.getItemCount() == 3);

        // With nobody signed in, the click on this raw-id view opens the login route instead of
        // the publish menu.
        main.getView().findViewById(2131296656).performClick();
        assertEquals(AppRouter.LOGIN_ACTIVITY, nextStarted(activity));

        // Once user 1 is signed in, the same click shows a selection dialog whose first two rows
        // are the album and camera choices.
        Users.signIn(store, "1");
        main.getView().findViewById(2131296656).performClick();
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(com.selveno.bdviews.R.id.select_list);
        assertEquals("相册", ((TextView) options.getChildAt(0).findViewById(com.selveno.bdviews.R.id.select_title)).getText().toString());
        assertEquals("拍摄", ((TextView) options.getChildAt(1).findViewById(com.selveno.bdviews.R.id.select_title)).getText().toString());
        // the choices go through the region circle's room route to the publishing screen
        RoomRouter.getInstance().getCallback().openRoomHome(activity, 1);
        Intent publish = shadowOf(activity).getNextStartedActivity();
        assertEquals(CircleSaveActivity.class.getName(), publish.getComponent().getClassName());
        // The int passed to openRoomHome arrives as the type extra; -1 is only the default used if
        // the extra is missing.
        assertEquals(1, publish.getIntExtra("type", -1));
    }

    /** The region-circle tab opened with its shop tab chosen. */
    private static RegionCircleMainFragment shopTab() throws Exception {
        // Tab index 3 is clicked only after index 4 exists. In the first test's titles, index 3 is
        // the shop tab.
        RegionCircleMainFragment main = new RegionCircleMainFragment();
        host(main);
        SmartTabLayout tabs = main.getView().findViewById(2131298574);
        BackendRule.await(() -> tabs.getTabAt(4) != null);
        tabs.getTabAt(3).performClick();
        return main;
    }

    /**
     * Returns the first child fragment of the given type that has a view, or null. Fragments
     * without a view are skipped so a page that is not showing is not returned.
     */
    private static <T extends Fragment> T shown(RegionCircleMainFragment main, Class<T> type) {
        for (Fragment page : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) {
                return type.cast(page);
            }
        }
        return null;
    }

    @Test
    public void theShopTabShowsTheShopFrontOnceTheUsersShopIsKnown() throws Exception {
        // User 2's first visit lands on the no-shop page. Its retry button loads the shop, after
        // which the tab shows the link to the shop's front page.
        Users.signIn(store, "2");
        RegionCircleMainFragment first = shopTab();
        BackendRule.await(() -> shown(first, NoShopFragment.class) != null);
        shown(first, NoShopFragment.class).getView().findViewById(com.obrovel.app.R.id.no_shop_retry).performClick();
        BackendRule.await(() -> shown(first, LinkFragment.class) != null);
        assertEquals("files/shop/s2.html", shown(first, LinkFragment.class).link);
        // opened again, the tab goes straight to the shop's front page
        RegionCircleMainFragment again = shopTab();
        BackendRule.await(() -> shown(again, LinkFragment.class) != null);
        assertEquals("files/shop/s2.html", shown(again, LinkFragment.class).link);
    }

    @Test
    public void regionTabSearchShowsLivesAndUsersWhoseRowsOpenTheirPages() throws Exception {
        RegionCircleMainFragment main = new RegionCircleMainFragment();
        AppCompatActivity activity = host(main);
        // The search entry, found by raw id, starts CircleSearchActivity, which the test builds
        // from the captured Intent.
        main.getView().findViewById(2131298340).performClick();
        CircleSearchActivity search = Robolectric.buildActivity(CircleSearchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        search.inputView.setText("直播");
        search.findViewById(com.obrovel.app.R.id.circle_search_go).performClick();
        BackendRule.await(() -> search.resultAdapter.getItemCount() == 2);
        // The list is measured and laid out by hand so that getChildAt returns bound rows; a 1080
        // by 2000 pass is enough for the first row.
        search.resultList.measure(0, 0);
        search.resultList.layout(0, 0, 1080, 2000);
        View tile = search.resultList.getChildAt(0);
        assertEquals("城区直播间", ((TextView) tile.findViewById(com.obrovel.app.R.id.title)).getText().toString());
        // Tapping the live tile opens the region page, passing region id "1" as a string extra.
        tile.performClick();
        Intent region = shadowOf(search).getNextStartedActivity();
        assertEquals(RegionMainPageActivity.class.getName(), region.getComponent().getClassName());
        assertEquals("1", region.getStringExtra("id"));

        // The second search switches to the users tab, and the test waits until that tab's adapter
        // holds one user.
        search.inputView.setText("周");
        search.findViewById(com.obrovel.app.R.id.circle_search_go).performClick();
        search.usersTab.performClick();
        BackendRule.await(() -> search.allUserAdapter.getDataCount() == 1);
        search.allUserList.measure(0, 0);
        search.allUserList.layout(0, 0, 1080, 2000);
        View row = search.allUserList.getChildAt(0);
        assertEquals("周海", ((TextView) row.findViewById(com.obrovel.app.R.id.name)).getText().toString());
        row.performClick();
        assertEquals(UserMainPageActivity2.class.getName(), nextStarted(search));
    }

    @Test
    public void publishesARegionalVideoWithItsPlaceRegionAndGoods() throws Exception {
        // Location permissions are granted up front; the later wait on neighboursLayout expects
        // place rows to appear.
        Users.signIn(store, "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        CircleSaveActivity save = Robolectric.buildActivity(CircleSaveActivity.class, new Intent().putExtra("type", 0)).setup().get();
        // Type 0 makes the screen start the image picker for a result at once. Pressing save
        // before any video is picked only shows a toast.
        Intent picking = shadowOf(save).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectActivity.class.getName(), picking.getComponent().getClassName());
        save.saveButton.performClick();
        assertEquals("请先选择上传视频", ShadowToast.getTextOfLatestToast());

        // A small file is written so the returned Uri points at an existing file. A frame is
        // registered for that Uri in the shadow retriever so a cover bitmap can be taken from it.
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        Uri video = Uri.fromFile(clip);
        ShadowMediaMetadataRetriever.addFrame(save, video, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The picker result carries type 2 and the video Uri under image_selects. The wait then
        // needs both uploads finished and the video set on circleSave.
        shadowOf(save).receiveResult(picking, Activity.RESULT_OK, new Intent().putExtra("type", 2).putExtra("image_selects", video));
        BackendRule.await(() -> !save.uploadingVideo && !save.coverUploading && save.circleSave.getVideo() != null);

        // Neighbours, region divisions and the shop state must all be ready before the place,
        // region and goods pickers are used.
        BackendRule.await(() -> save.neighboursLayout.getChildCount() > 0 && save.divisionData != null && save.shopOpen);
        // Child 1 of neighboursLayout is the place expected later as the row's locationName.
        save.neighboursLayout.getChildAt(1).performClick();
        save.selectDivisionLayout.performClick();
        // The region list opens in a popup, and its first entry is the region later saved as
        // regionId "1".
        PopupWindow regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) regions.getContentView().findViewById(R.id.region_list)).getChildAt(0).performClick();
        save.selectGoodsLayout.performClick();
        Intent choosing = shadowOf(save).getNextStartedActivityForResult().intent;
        // The goods picker is built from the captured Intent. Clicking the first of its two goods
        // finishes it, and its result code and Intent are fed back to the save screen by hand.
        GoodsSelectActivity goods = Robolectric.buildActivity(GoodsSelectActivity.class, choosing).setup().get();
        BackendRule.await(() -> goods.goodsList.getChildCount() == 2);
        goods.goodsList.getChildAt(0).performClick();
        assertTrue(goods.isFinishing());
        shadowOf(save).receiveResult(choosing, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());

        // Saving waits for integralConfigs. After the save, exactly one integralRecords row with
        // configId c6 is expected.
        BackendRule.await(() -> save.integralConfigs != null);
        save.titleEdit.setText("清晨的江面");
        save.saveButton.performClick();
        BackendRule.await(save::isFinishing);
        // The stored row is found by its title and must carry the region, the place, the chosen
        // goods and an uploaded file url.
        JsonObject row = store.find("circleVideos", "title", "清晨的江面");
        assertEquals("1", Store.text(row, "regionId"));
        assertEquals("江边公园", Store.text(row, "locationName"));
        assertTrue(Store.text(row, "shopJson").contains("土鸡蛋") && Store.text(row, "url").contains("files/upload/"));
        BackendRule.await(() -> store.count("integralRecords", r -> Store.is(r, "configId", "c6")) == 1);

        // The first test's feed held three videos, so a fresh feed now shows four, with the new
        // one first in the shared CircleDataManager's ALL source.
        RegionCircleListFragment list = new RegionCircleListFragment();
        host(list);
        BackendRule.await(() -> list.adapter.getItemCount() == 4);
        assertEquals("清晨的江面", data.CircleDataManager.getInstance().getItem(0, data.CircleDataManager.Source.ALL).getTitle());
    }

    @Test
    public void regionFeedLoadsMoreAndPlaysTheTappedVideoWithThreadedComments() throws Exception {
        // Twenty rows in region 2, with increasing createtime values, are inserted. The feed then
        // shows 20 items, and one more load brings it to 23.
        for (int i = 0; i < 20; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("title", "旧视频" + i);
            row.addProperty("url", "files/media/clip.wav");
            row.addProperty("userId", "3");
            row.addProperty("regionId", "2");
            row.addProperty("status", 1);
            row.addProperty("createtime", 1700000000000L + i);
            store.insert("circleVideos", row);
        }
        RegionCircleListFragment feed = new RegionCircleListFragment();
        AppCompatActivity activity = host(feed);
        BackendRule.await(() -> feed.adapter.getItemCount() == 20);
        // onLoadMore is called directly with the fragment's refresh layout instead of scrolling,
        // and the next page adds three items.
        feed.onLoadMore(feed.refreshLayout);
        BackendRule.await(() -> feed.adapter.getItemCount() == 23);

        RecyclerView list = feed.listView;
        // Tapping the first row starts the detail screen, and its Intent is used to build
        // CircleDetailActivity.
        list.getChildAt(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class, play).setup().get();
        // Waits until the PLAYER manager has a current video view, then checks that it is the
        // video view of the holder at position 0.
        BackendRule.await(() -> PlayerManager.get(CircleDetailActivity.PLAYER).getCurrentVideoView() != null);
        CircleDetailActivity.PageHolder page = (CircleDetailActivity.PageHolder) ((RecyclerView) detail.pager.getChildAt(0))
                .findViewHolderForAdapterPosition(0);
        assertEquals(page.videoView, PlayerManager.get(CircleDetailActivity.PLAYER).getCurrentVideoView());
        assertEquals("江边的日出", page.panel.titleText.getText().toString());

        CommentView comments = replyToTopComment(page);
        CircleComment root = (CircleComment) comments.commentAdapter.comments.get(0);
        BackendRule.await(() -> root.getChildren().size() == 1);
        // The answer names the root as parent and the first child as the comment replied to. It is
        // stored with parentId "1" and replyComment set to that child's id, so it threads under
        // the root and raises its count to 2.
        comments.showReplyDialog(null, root, root.getChildren().get(0));
        send("谢谢");
        BackendRule.await(() -> root.getChildren().size() == 2 && root.getChildNum() == 2);
        JsonObject answer = store.find("videoComments", "content", "谢谢");
        assertEquals("1", Store.text(answer, "parentId"));
        assertEquals(Store.text(store.find("videoComments", "content", "同感"), "id"), Store.text(answer, "replyComment"));
    }

    /** Replies opened after the viewer's own reply show the page loaded, with the rest still behind the link. */
    @Test
    public void repliesOpenedAfterAnOwnReplyShowThePageLoaded() throws Exception {
        // Eleven replies to comment 1 on video 1 are inserted, each with its own createTime. With
        // the viewer's own reply that makes 12.
        for (int i = 0; i < 11; i++) {
            JsonObject reply = new JsonObject();
            reply.addProperty("videoId", "1");
            reply.addProperty("divcol", "1");
            reply.addProperty("content", "回复" + i);
            reply.addProperty("userId", "3");
            reply.addProperty("parentId", "1");
            reply.addProperty("createTime", 1714820000000L + i);
            store.insert("videoComments", reply);
        }
        RegionCircleListFragment feed = new RegionCircleListFragment();
        AppCompatActivity activity = host(feed);
        // The wait needs both the three feed items and a laid-out child, because the click needs a
        // row view.
        BackendRule.await(() -> feed.adapter.getItemCount() == 3 && feed.listView.getChildCount() > 0);
        feed.listView.getChildAt(0).performClick();
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        BackendRule.await(() -> ((RecyclerView) detail.pager.getChildAt(0)).findViewHolderForAdapterPosition(0) != null);
        CircleDetailActivity.PageHolder page = (CircleDetailActivity.PageHolder) ((RecyclerView) detail.pager.getChildAt(0))
                .findViewHolderForAdapterPosition(0);

        CommentView comments = replyToTopComment(page);
        CircleComment root = (CircleComment) comments.commentAdapter.comments.get(0);
        // getChildNum counts all 12 replies, while getChildren holds only the viewer's own reply.
        BackendRule.await(() -> root.getChildren().size() == 1 && root.getChildNum() == 12);
        comments.recyclerView.measure(0, 0);
        comments.recyclerView.layout(0, 0, 1080, 2000);
        ((CircleCommentAdapter.ViewHolder) comments.recyclerView.findViewHolderForAdapterPosition(0)).viewReplyLayout.performClick();
        BackendRule.await(() -> root.getChildren().size() == 10);
        // The list is laid out again so the first row is rebound with the new counts before its
        // label is read.
        comments.recyclerView.layout(0, 0, 1080, 2000);
        assertEquals(10, root.getShowCount());
        assertEquals("2", ((TextView) comments.recyclerView.getChildAt(0).findViewById(R.id.reply_count)).getText().toString());
    }

    /** Signs user 1 in, opens the page's comments and replies "同感" to the top comment. */
    private CommentView replyToTopComment(CircleDetailActivity.PageHolder page) throws Exception {
        // Signing in before opening the comments makes user 1 the reply's author. The wait expects
        // exactly one top-level comment.
        Users.signIn(store, "1");
        page.panel.commentButton.performClick();
        CommentView comments = page.panel.commentView;
        BackendRule.await(() -> comments.commentAdapter != null && comments.commentAdapter.getItemCount() == 1);
        comments.showReplyDialog(null, (CircleComment) comments.commentAdapter.comments.get(0), null);
        send("同感");
        return comments;
    }

    /**
     * Fills in and confirms whichever dialog is latest, so it must be called right after the
     * dialog meant to receive the text is shown.
     */
    private static void send(String text) {
        android.app.Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.selveno.bdviews.R.id.et_input_message)).setText(text);
        input.findViewById(com.selveno.bdviews.R.id.confirm_btn).performClick();
    }
}
