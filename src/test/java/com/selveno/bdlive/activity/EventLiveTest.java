/*
 * Runs the chat room and event live screens against the test backend with user 1 signed in. Each
 * test opens a screen through Lives.open and waits for its first data, socket connection and
 * player to be ready. It then sends messages, likes, books or claims, and checks the views and the
 * store. Messages typed in the send dialog go through the type helper. tearDown closes every
 * opened screen so sockets and players do not reach the next test.
 */
package com.selveno.bdlive.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdintegral.Users;
import com.selveno.bdlive.Lives;
import com.selveno.bdlive.R;
import com.selveno.bdlive.dialog.OperationTextMsgDialog;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;
import backend.Store;
import fiction.FictionPlayer;
import player.PlayerManager;
import util.CalendarUtil;

import static com.selveno.bdlive.Lives.live;
import static com.selveno.bdlive.Lives.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3 a channel's chat room plays and shows its messages, new ones arriving through the room
 * socket; J4 the horizontal event live plays, chats through the socket, counts likes, books a
 * reminder and claims its red packet once; J5 the vertical forms play and chat the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class EventLiveTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        com.selveno.bdlive.Lives.closeAll();
    }
    private Store store;

    @Before
    public void setUp() {
        store = backend.server().store();
        Users.signIn(store, "1");
    }

    /**
     * Fills and sends the latest dialog, so it must follow the click that opened the message
     * dialog; any other latest dialog fails the cast.
     */
    private static void type(String text) {
        OperationTextMsgDialog dialog = (OperationTextMsgDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.msg_input)).setText(text);
        dialog.findViewById(R.id.msg_send).performClick();
    }

    @Test
    public void chatRoomPlaysAndShowsItsMessages() throws Exception {
        Domain tv1 = Lives.domains("tv").get(0);
        LivePlayActivity activity = open(LivePlayActivity.class, new Intent().putExtra("domain", tv1).putExtra("type", 0));
        // The room starts with two messages and its socket must be connected before sending, so
        // the new message can arrive as the third.
        BackendRule.await(() -> activity.commentAdapter.getItemCount() == 2 && activity.requestHelper.isConnected());
        BackendRule.await(() -> PlayerManager.get("LivePlayActivity").isPlaying());
        activity.messageInput.setText("现场直播真好");
        activity.sendButton.performClick();
        BackendRule.await(() -> activity.commentAdapter.getItemCount() == 3);
        assertEquals("现场直播真好", activity.commentAdapter.messages.get(2).getContent());
    }

    @Test
    public void aChannelChatRoomStopsTheArticleAudio() throws Exception {
        // Starts article audio first; after the channel chat room opens, the playing item's id is
        // expected to be empty.
        FictionPlayer.get(RuntimeEnvironment.getApplication()).playCatalog(null, "a1", null);
        open(LivePlayActivity.class, new Intent().putExtra("domain", Lives.domains("tv").get(0)).putExtra("type", 0));
        assertEquals("", FictionPlayer.get(RuntimeEnvironment.getApplication()).getPlaying().getId());
    }

    @Test
    public void horizontalLiveChatsLikesBooksAndClaimsOnce() throws Exception {
        OperationLiveActivity activity = open(OperationLiveActivity.class, new Intent().putExtra("id", "hd1"));
        // Waits for the live info, the socket, and the first messages: two anchor posts and one
        // chat message.
        BackendRule.await(() -> activity.liveInfo != null && activity.presenter.isConnected()
                && activity.anchorFragment.messages.size() == 2 && activity.chartFragment.messages.size() == 1);
        BackendRule.await(() -> PlayerManager.get(activity.playerKey).isPlaying());

        activity.chartMessageText.performClick();
        type("冲啊");
        BackendRule.await(() -> activity.chartFragment.messages.size() == 2);
        assertEquals("冲啊", activity.chartFragment.messages.get(1).getContent());

        // The test waits for the likes text to read 37 after one click.
        activity.likeButton.performClick();
        BackendRule.await(() -> activity.approveNumText.getText().toString().equals("37本场点赞"));

        // The red packet float is clickable once packet info has loaded; clicking it and then the
        // dialog's join button claims the packet.
        BackendRule.await(() -> activity.redPackInfo != null && activity.advFloatView.getVisibility() == View.VISIBLE);
        activity.advFloatView.performClick();
        activity.luckPackDialog.joinButton.performClick();
        BackendRule.await(() -> activity.redPackInfo.isParticipatedAndCompleted());
        assertEquals(1, store.count("liveRedPackClaims", r -> Store.is(r, "userId", "1")));
        // A second claim call must not add a row. The looper is drained, the thread sleeps 300 ms
        // for the backend reply, and the looper is drained again before counting.
        activity.claimRedPack();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, store.count("liveRedPackClaims", r -> Store.is(r, "userId", "1")));
    }

    @Test
    public void bookingAComingLiveWritesTheCalendar() throws Exception {
        // Installs the in-memory calendar and grants calendar permissions before opening, so
        // booking can write events without a permission request.
        Lives.Calendar calendar = Lives.Calendar.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        OperationLiveActivity activity = open(OperationLiveActivity.class, new Intent().putExtra("id", "hd3"));
        // hd3 has the booking line visible, so the book button can be used.
        BackendRule.await(() -> activity.liveInfo != null && activity.bookLine.getVisibility() == View.VISIBLE);
        assertEquals("预约", activity.bookButton.getText().toString());
        // Booking switches the button text and writes an event titled after the live, starting at
        // the live's start time. A second click cancels it, and isBooked turns false.
        activity.bookButton.performClick();
        assertEquals("取消预约", activity.bookButton.getText().toString());
        try (Cursor event = calendar.db.query("events", new String[]{"title", "dtstart"}, null, null, null, null, null)) {
            assertTrue(event.moveToFirst());
            assertEquals("新年音乐会", event.getString(0));
            assertEquals((long) activity.liveInfo.getStartTime(), event.getLong(1));
        }
        assertTrue(CalendarUtil.isBooked(activity, "hd3"));
        activity.bookButton.performClick();
        assertEquals("预约", activity.bookButton.getText().toString());
        assertTrue(!CalendarUtil.isBooked(activity, "hd3"));
    }

    @Test
    public void verticalFormsPlayAndChat() throws Exception {
        // The first vertical screen takes the whole HDLive in its intent; the second takes only
        // the id.
        OperationLiveVerticalActivity first = open(OperationLiveVerticalActivity.class, new Intent().putExtra("hdLive", live("hd2")));
        BackendRule.await(() -> first.chatAdapter.getItemCount() == 1 && first.infoPresenter.isConnected());
        BackendRule.await(() -> PlayerManager.get(first.playerName).isPlaying());
        first.sendText.performClick();
        type("真美");
        BackendRule.await(() -> first.chatAdapter.getItemCount() == 2);

        OperationLiveVerticalActivity2 second = open(OperationLiveVerticalActivity2.class, new Intent().putExtra("id", "hd2"));
        BackendRule.await(() -> second.chatAdapter.getItemCount() == 2 && second.socketClient.isConnected());
        BackendRule.await(() -> PlayerManager.get(second.tag).isPlaying());
        second.sendTextBtn.performClick();
        type("再来一次");
        // Both screens are open on hd2, so a message sent from the second must also reach the
        // first through its socket, bringing both lists to 3.
        BackendRule.await(() -> second.chatAdapter.getItemCount() == 3 && first.chatAdapter.getItemCount() == 3);
    }
}
