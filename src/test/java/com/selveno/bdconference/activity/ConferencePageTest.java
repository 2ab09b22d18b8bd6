/*
 * Drives ConferencePageActivity against the BackendRule backend, with user 1 signed in before each
 * test. open goes through launch to capture the intent it starts, builds the activity from that
 * intent, and keeps the controller so tearDown can pause, stop and destroy the page. pressImage
 * goes from the chat's image message into the image viewer and long-presses the image, returning
 * the action list offered. The meeting id picks the seeded case: m1 is live with chat history and
 * an open sign-in, m2 is a replay, m3 is deleted, and m99 does not exist.
 */
package com.selveno.bdconference.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdconference.R;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdintegral.Users;

import org.junit.After;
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

import java.io.ByteArrayOutputStream;

import action.ActionListView;

import backend.BackendRule;
import backend.Store;
import player.PlayerManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18: a conference opened with launch shows its name and plays its live (or its replay), loads
 * its chat history when the chat socket opens, a sent message comes back through the socket into
 * the list, and the open sign-in is signed at the stand-in. A long press on a chat image in the
 * viewer saves it into Pictures, or opens the link of the QR code it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferencePageTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Store store;
    private ActivityController<ConferencePageActivity> controller;

    @Before
    public void setUp() {
        store = backend.server().store();
        Users.signIn(store, "1");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The controller is set only once open has run, so tests that never open a page skip
            // teardown.
            controller.pause().stop().destroy();
        }
    }

    private ConferencePageActivity open(String meetId) {
        Application app = RuntimeEnvironment.getApplication();
        // launch is given the application, so the started intent is read from the application's
        // shadow.
        ConferencePageActivity.launch(app, meetId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ConferencePageActivity.class, intent);
        return controller.setup().get();
    }

    private static String last(ConferencePageActivity activity) {
        return ((CoversationItem) activity.messages.get(activity.messages.size() - 1)).getContent();
    }

    /** Taps the chat's image message, long-presses it in the viewer and gives the choices offered. */
    private static ActionListView pressImage(ConferencePageActivity activity) throws Exception {
        // The chat history holds one image message, at adapter position 1; the wait also needs its
        // row to be bound.
        BackendRule.await(() -> activity.imageUrls.size() == 1 && activity.messageList.findViewHolderForAdapterPosition(1) != null);
        activity.messageList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.message_image).performClick();
        BackendRule.await(() -> activity.imagePager.getChildCount() > 0
                && ((ImageView) activity.imagePager.getChildAt(0)).getDrawable() != null);
        View page = activity.imagePager.getChildAt(0);
        // Only ACTION_DOWN is sent and never an UP, so the press is held until the long-press
        // fires.
        page.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The sign-in popup is already showing, so the test waits for a different popup, the
        // action list.
        BackendRule.await(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != activity.signPopup);
        return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.action_list);
    }

    @Test
    public void savesAChatImageIntoPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so that saving can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes to the first inserted image row are captured here; the success toast ends with
        // that row's path.
        Uri item = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(item, saved);
        pressImage(open("m1")).getChildAt(0).performClick();
        BackendRule.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("\n" + item.getPath()));
        assertEquals(Environment.DIRECTORY_PICTURES, shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The saved bytes must equal the served image file.
        assertArrayEquals(store.file("conference/slide.png"), saved.toByteArray());
    }

    @Test
    public void opensTheLinkOfAQrCodeInAChatImage() throws Exception {
        ConferencePageActivity activity = open("m1");
        ActionListView choices = pressImage(activity);
        // The second choice appears only once the QR code in the image has been read, hence the
        // wait for two.
        BackendRule.await(() -> choices.getChildCount() == 2);
        choices.getChildAt(1).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://news.example/conference/agenda.html", link.getStringExtra("url"));
    }

    @Test
    public void joinsWatchesChatsAndSignsIn() throws Exception {
        ConferencePageActivity activity = open("m1");
        BackendRule.await(() -> activity.conference != null && activity.smallTitleView != null);
        TextView name = activity.smallTitleView.findViewById(R.id.conference_name);
        assertEquals("年度工作会议", name.getText().toString());
        PlayerManager player = PlayerManager.get(activity.playerTag);
        // A live meeting plays the rtm address from its domain object.
        assertEquals(activity.conference.getDomainJsonObj().getRtm(), player.getDataSource());
        BackendRule.await(player::isPlaying);

        // The history gives three chat items, one of them the image.
        BackendRule.await(() -> activity.imageUrls.size() == 1 && activity.conversationAdapter.getItemCount() == 3);
        assertEquals("大家好，会议马上开始", ((CoversationItem) activity.messages.get(0)).getContent());

        activity.sendEditText.setText("收到");
        activity.sendButton.performClick();
        BackendRule.await(() -> "收到".equals(last(activity)));
        // The sent message comes back through the socket as the list's last item, with type 2.
        assertEquals(2, ((CoversationItem) activity.messages.get(activity.messages.size() - 1)).getType());
        assertEquals(1, store.count("conferenceMessages", r -> Store.is(r, "content", "收到") && Store.is(r, "userId", "1")));

        // m1 opens with its sign-in popup already showing.
        assertTrue(activity.signPopup.isShowing());
        activity.signPopup.getContentView().findViewById(R.id.sign_button).performClick();
        BackendRule.await(() -> !activity.signPopup.isShowing());
        assertEquals(1, store.count("conferenceSignRecords", r -> Store.is(r, "userId", "1") && Store.is(r, "signId", "cs1")));
    }

    @Test
    public void sendingOnAConferenceThatFailedToLoadSendsNothing() throws Exception {
        ConferencePageActivity activity = open("m99");
        BackendRule.await(() -> "会议不存在".equals(ShadowToast.getTextOfLatestToast()));
        activity.sendEditText.setText("收到");
        activity.sendButton.performClick();
        // m99 failed to load, so sending stores no message.
        assertEquals(0, store.count("conferenceMessages", r -> Store.is(r, "content", "收到")));
    }

    @Test
    public void replayPlaysItsRecording() throws Exception {
        ConferencePageActivity activity = open("m2");
        BackendRule.await(() -> activity.conference != null);
        PlayerManager player = PlayerManager.get(activity.playerTag);
        // The replay plays the recording served at the backend's base URL.
        assertEquals(backend.server().baseUrl() + "files/media/clip.wav", player.getDataSource());
        // Either state passes, since the short clip may already have finished.
        BackendRule.await(() -> player.getPlayerState() == PlayerManager.PlayerState.PLAYING
                || player.getPlayerState() == PlayerManager.PlayerState.COMPLETED);
        // A replay offers no sign-in.
        assertTrue(activity.signPopup == null);
    }

    @Test
    public void closingTheSignInAsksFirst() throws Exception {
        ConferencePageActivity activity = open("m1");
        BackendRule.await(() -> activity.signPopup != null && activity.signPopup.isShowing());
        activity.signPopup.getContentView().findViewById(R.id.sign_close).performClick();
        // The negative answer keeps the sign-in open; the positive one closes it, clears the
        // countdown executor and records no sign-in.
        activity.signConfirmDialog.findViewById(com.selveno.bdviews.R.id.negative).performClick();
        assertTrue(activity.signPopup.isShowing());
        activity.signPopup.getContentView().findViewById(R.id.sign_close).performClick();
        activity.signConfirmDialog.findViewById(com.selveno.bdviews.R.id.positive).performClick();
        assertTrue(!activity.signPopup.isShowing() && activity.countdownExecutor == null);
        assertEquals(0, store.count("conferenceSignRecords", r -> true));
    }

    @Test
    public void deletedConferenceOnlyOffersToLeave() throws Exception {
        ConferencePageActivity activity = open("m3");
        BackendRule.await(() -> activity.conference != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A deleted meeting sets up neither the chat list nor the chat socket, and the dialog's
        // negative button leaves the page.
        assertTrue(activity.conversationAdapter == null && activity.chatSocket == null);
        ShadowDialog.getLatestDialog().findViewById(com.selveno.bdviews.R.id.negative).performClick();
        assertTrue(activity.isFinishing());
    }
}
