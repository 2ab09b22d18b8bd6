/*
 * Drives LivePushActivity for anchor user 2 under Robolectric against the backend rule's server.
 * setUp signs the user in, caches their anchor row, turns circle live on and grants camera and
 * microphone permissions. All of this happens before open starts the screen through
 * LivePushActivity.start and builds it from the captured Intent. The tests start and end a live,
 * put goods on sale before starting, and continue and then stop a director console left playing.
 */
package com.selveno.bdregionlive.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selveno.bdintegral.Users;
import com.selveno.bdregion.entity.Anchor;
import com.selveno.bdregionlive.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import anchorcache.AnchorCache;
import backend.BackendRule;
import backend.Store;
import circlelive.CircleLiveConfig;
import json.GsonHolder;
import player.PlayerManager;
import livepush.LivePushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9: the anchor opens the push screen from the start entry, names the live and starts it: the
 * stand-in opens a session and the push engine is told to push to the room's address after the
 * countdown; ending the live shows the finish screen and stops the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePushTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Store store;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = backend.server().store();
        Users.signIn(store, "2");
        // The anchor row is converted to Anchor with the shared Gson and saved to the cache. A
        // test that changes the row saves it again, as the caster test does.
        AnchorCache.save(app, GsonHolder.getInstance().getGson().fromJson(store.find("anchors", "userId", "2"), Anchor.class));
        CircleLiveConfig.getInstance().setCircleLive(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static ActivityController<LivePushActivity> open() {
        // A plain host activity calls start. The test checks that the started Intent targets
        // LivePushActivity, then builds and sets that activity up itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LivePushActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LivePushActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LivePushActivity.class, intent).setup();
    }

    /**
     * Types the title into the preview and presses start; the tests then wait on the store for the
     * result.
     */
    private static void start(LivePushActivity activity, String title) {
        ((EditText) activity.findViewById(com.selveno.bdlivepush.R.id.preview_title)).setText(title);
        activity.findViewById(com.selveno.bdlivepush.R.id.start_btn).performClick();
    }

    @Test
    public void anchorStartsAndEndsALive() throws Exception {
        ActivityController<LivePushActivity> controller = open();
        LivePushActivity activity = controller.get();
        // getLatest is read right after open, and the manager it returns is still in PREVIEW
        // before start is pressed.
        LivePushManager pusher = LivePushManager.getLatest();
        assertEquals(LivePushManager.PushStatus.PREVIEW, pusher.getStatus());

        start(activity, "周末夜市直播");
        // The wait needs exactly one on-air session for room 1 with this title, and a shown
        // countdown. The engine stays in PREVIEW while the countdown runs.
        BackendRule.await(() -> store.count("regionLiveSessions",
                s -> Store.is(s, "roomId", "1") && Store.is(s, "title", "周末夜市直播") && s.get("onAir").getAsBoolean()) == 1
                && activity.findViewById(com.selveno.bdlivepush.R.id.count_down).isShown());
        assertEquals(LivePushManager.PushStatus.PREVIEW, pusher.getStatus());
        // Advancing the main looper by three seconds runs the countdown out. After it the engine
        // reaches START, pushing to room 1's address.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        BackendRule.await(() -> pusher.getStatus() == LivePushManager.PushStatus.START);
        assertEquals("rtmp://localhost/live/room1", pusher.getPushDomain());

        // Closing asks for confirmation. Confirming opens the finish screen and finishes this one,
        // and the engine reaches IDLE once the controller is destroyed.
        activity.findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.selveno.bdviews.R.id.positive).performClick();
        assertEquals(LiveFinishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(LivePushManager.PushStatus.IDLE, pusher.getStatus());
    }

    /** A goods press before the region's shop is known waits for it; the goods picked go on sale in the live. */
    @Test
    public void goodsPickedBeforeTheShopLoadsGoOnSale() throws Exception {
        ActivityController<LivePushActivity> controller = open();
        LivePushActivity activity = controller.get();
        // The goods button is pressed straight after opening. The wait allows the panel to appear
        // and fill with its two goods.
        activity.findViewById(com.selveno.bdlivepush.R.id.goods_btn).performClick();
        BackendRule.await(() -> ShadowDialog.getLatestDialog() != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.goods_panel_list)).getChildCount() == 2);
        Dialog panel = ShadowDialog.getLatestDialog();
        ((ViewGroup) panel.findViewById(R.id.goods_panel_list)).getChildAt(1).performClick();
        panel.findViewById(R.id.goods_panel_action).performClick();
        start(activity, "新米上市");
        BackendRule.await(() -> store.find("regionLives", "id", "1").has("goodsIds"));
        assertEquals("[\"g2\"]", store.find("regionLives", "id", "1").get("goodsIds").toString());
        controller.pause().stop().destroy();
    }

    /** A director console left on air is offered back: continuing plays its output, ending the live turns it off. */
    @Test
    public void casterLeftOnAirCanBeContinuedAndIsStoppedAtTheEnd() throws Exception {
        // The caster flag is set on the anchor row and the cache saved again before opening, so
        // the screen opens for an anchor that has a caster.
        store.find("anchors", "userId", "2").addProperty("caster", true);
        AnchorCache.save(app, GsonHolder.getInstance().getGson().fromJson(store.find("anchors", "userId", "2"), Anchor.class));
        JsonObject caster = store.find("casters", "id", "k1");
        // playStatus 1 marks the console as playing. pgmPullDomain is a JSON string whose LHD
        // entry holds a url on the test server, and that url is what the player is given.
        caster.addProperty("playStatus", 1);
        caster.addProperty("pgmPullDomain", "{\"LHD\":{\"rtm\":\"" + backend.server().baseUrl() + "files/pgm.mp4\"}}");
        caster.addProperty("pgmlayoutId", "l1");
        caster.add("pgmcomponentIdList", new JsonArray());
        ActivityController<LivePushActivity> controller = open();
        LivePushActivity activity = controller.get();
        // Opening offers to continue the console in a dialog. Accepting sets the LOG_TAG player's
        // data source to that url and shows caster_exist.
        BackendRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.selveno.bdviews.R.id.positive).performClick();
        assertEquals(backend.server().baseUrl() + "files/pgm.mp4", PlayerManager.get(LivePushActivity.LOG_TAG).getDataSource());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.caster_exist).getVisibility());

        // Pressing caster_exist and confirming ends the live. The console row's playStatus
        // dropping to 0 shows it was turned off.
        activity.findViewById(R.id.caster_exist).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.selveno.bdviews.R.id.positive).performClick();
        BackendRule.await(() -> Store.number(caster, "playStatus") == 0);
        controller.pause().stop().destroy();
    }
}
