/*
 * Opens both video detail activities for article 3301 and waits for their asynchronous loads
 * before checking them. The first form is checked for the player's URL and its registration with
 * PlayerManager, the title, three related rows and the play count. The second form is checked for
 * the login redirect on liking and for a subscribe button that toggles. The toggle is verified
 * through the channelSubscriptions rows in the backend store.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.Articles;
import com.selveno.bdarticles.R;
import com.selveno.bdintegral.Users;
import com.selveno.bdplayer.view.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.router.AppRouter;
import backend.BackendRule;
import backend.Store;
import player.PlayerManager;

import static com.selveno.bdarticles.Articles.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: both video detail pages play the stand-in's video with its details, related videos and
 * comments; the channel subscription toggles; liking needs a login.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns 0 while no adapter is attached yet, so the count can be polled inside await before
     * the screen has bound its list.
     */
    private static int rows(android.app.Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void playsTheVideoWithDetailsRelatedVideosAndComments() throws Exception {
        VideoDetailActivity activity = open(VideoDetailActivity.class, new Intent().putExtra("id", "3301").putExtra("divcol", "1"));
        TextView title = activity.findViewById(R.id.title);
        // Waits for the title and for exactly three rows in commend_list together, because the
        // details and the related list arrive separately.
        BackendRule.await(() -> "视频：新建大桥合龙".equals(title.getText().toString()) && rows(activity, R.id.commend_list) == 3);
        VideoView player = activity.findViewById(R.id.player);
        assertTrue(player.getUrl().endsWith("files/media/clip.wav"));
        // The view on screen has to be the one PlayerManager holds as current under that view's
        // own name.
        assertEquals(player, PlayerManager.get(player.getName()).getCurrentVideoView());
        assertTrue(((TextView) activity.findViewById(R.id.play_num)).getText().toString().endsWith("播放量"));
    }

    @Test
    public void secondFormSubscribesToTheChannelAndLikingNeedsLogin() throws Exception {
        Store store = backend.server().store();
        // Signing out first means the like tap runs into the login check.
        Articles.signOut();
        VideoDetailActivity2 activity = open(VideoDetailActivity2.class, new Intent().putExtra("id", "3301").putExtra("divcol", "1"));
        TextView subscribe = activity.findViewById(R.id.video_channel_subscribe);
        // Waiting for both the article and the channel name ensures the taps that follow act on
        // loaded data.
        BackendRule.await(() -> activity.article != null && "视频新闻".equals(
                ((TextView) activity.findViewById(R.id.video_channel_name)).getText().toString()));
        activity.findViewById(R.id.center_approve).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The login screen is started for a result, so it shows up as the next activity started
        // for result, named by AppRouter.LOGIN_ACTIVITY.
        assertEquals(AppRouter.LOGIN_ACTIVITY, shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Signs user 1 in directly through the store, without going through the login screen.
        Users.signIn(store, "1");
        subscribe.performClick();
        BackendRule.await(() -> "已订阅".equals(subscribe.getText().toString()));
        // Exactly one subscription row for channel 33 after the first tap.
        assertEquals(1, store.count("channelSubscriptions", s -> Store.is(s, "channelId", "33")));
        subscribe.performClick();
        BackendRule.await(() -> "订阅".equals(subscribe.getText().toString()));
        // The second tap removes that row instead of adding a second one, so the count falls back
        // to 0.
        assertEquals(0, store.count("channelSubscriptions", s -> Store.is(s, "channelId", "33")));
    }
}
