package com.selveno.bdregionlive.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.bdintegral.Users;
import com.selveno.bdlive.Lives;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.entity.CoversationItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;
import backend.Store;
import player.PlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J8: a region's live room plays after the no-Wi-Fi notice, shows its title, anchor and chat, and a
 * comment comes back through the room socket; a replay plays with its own chat. Rule: region and
 * user lives post live comments (type 2) from the input and from the full-screen controls alike,
 * replays post replay comments (type 3). A room that can't be found is said so, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionLiveRoomTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Store store;

    @Before
    public void setUp() {
        // The store is taken from the rule's server so that assertions query the same data the
        // activity reads and writes.
        store = backend.server().store();
        // The user is signed in before any activity opens, so the room loads and posts comments as
        // a signed-in user.
        Users.signIn(store, "1");
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so a live opened in one test does not
        // stay open into the next.
        Lives.closeAll();
    }

    private static LivePlayActivity open(String id, int type) {
        return Lives.open(LivePlayActivity.class, new Intent().putExtra("id", id).putExtra("type", type));
    }

    /**
     * Linear scan over the adapter's current data that returns at the first exact match; an item
     * with null content simply doesn't match.
     */
    private static boolean shows(LivePlayActivity activity, String text) {
        for (CoversationItem item : activity.conversationAdapter.getData()) {
            if (text.equals(item.getContent())) {
                return true;
            }
        }
        return false;
    }

    private static void startPlaying(LivePlayActivity activity) throws InterruptedException {
        // The notice's visibility is read only after liveItem arrives; if the notice is not
        // visible, nothing is tapped and playback is expected to start by itself.
        BackendRule.await(() -> activity.liveItem != null);
        if (activity.noWifiLayout.getVisibility() == View.VISIBLE) {
            activity.startNoWifiText.performClick();
        }
        // Both conditions must hold together, so a test cannot send a comment before the socket is
        // up.
        BackendRule.await(() -> PlayerManager.get(activity.tag).isPlaying() && activity.chatConnection.isConnected(""));
    }

    @Test
    public void regionRoomPlaysShowsItsChatAndHearsComments() throws Exception {
        LivePlayActivity activity = open("2", 0);
        startPlaying(activity);
        assertEquals("郊区丰收节直播", activity.titleText.getText().toString());
        assertEquals("郊区", activity.nameText.getText().toString());
        // The chat history arrives asynchronously, so it is awaited rather than asserted once.
        BackendRule.await(() -> shows(activity, "今年的苹果真大") && shows(activity, "欢迎大家来果园"));

        activity.sendComment("好热闹");
        // Passing requires the text to come back into the adapter; a post that is stored but never
        // echoed would time out here.
        BackendRule.await(() -> shows(activity, "好热闹"));
    }

    @Test
    public void replayPlaysWithItsChat() throws Exception {
        LivePlayActivity activity = open("r11", 1);
        // A replay fills replayItem rather than liveItem, so startPlaying() is not used here.
        BackendRule.await(() -> activity.replayItem != null && PlayerManager.get(activity.tag).isPlaying());
        assertEquals("图书馆开馆回放", activity.titleText.getText().toString());
        assertEquals(View.VISIBLE, activity.preTagText.getVisibility());
        BackendRule.await(() -> shows(activity, "开馆那天人很多"));
        activity.sendComment("补看回放");
        // The room key is "replay:" plus the replay id, and exactly one matching record must
        // exist.
        BackendRule.await(() -> store.count("regionLiveComments",
                c -> Store.is(c, "room", "replay:r11") && Store.is(c, "content", "补看回放")) == 1);
    }

    @Test
    public void userLiveCommentsAreLiveCommentsFromInputAndFullScreen() throws Exception {
        // The room is opened with id "3", yet the comments below are expected under "room:2", so
        // the stored room key does not come from the id passed to open().
        LivePlayActivity activity = open("3", 2);
        startPlaying(activity);
        activity.sendComment("来自输入框");
        // The second comment goes through the full-screen control's own input and send button, not
        // through sendComment().
        activity.player.enterFullScreen();
        ((EditText) activity.liveControl.findViewById(R.id.full_input)).setText("来自全屏");
        activity.liveControl.findViewById(R.id.full_send).performClick();
        // A count of 2 means both paths stored one comment each under the same live room.
        BackendRule.await(() -> store.count("regionLiveComments", c -> Store.is(c, "room", "room:2")
                && (Store.is(c, "content", "来自输入框") || Store.is(c, "content", "来自全屏"))) == 2);
    }

    @Test
    public void missingRoomSaysSoAndCloses() throws Exception {
        // No room with id 99 is seeded, which produces the not-found dialog.
        LivePlayActivity activity = open("99", 0);
        BackendRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("没有找到直播信息", ((TextView) dialog.findViewById(com.selveno.bdviews.R.id.message)).getText().toString());
        dialog.findViewById(com.selveno.bdviews.R.id.positive).performClick();
        // No wait is needed: the positive button finishes the activity during the click.
        assertTrue(activity.isFinishing());
    }
}
