/*
 * Plays TV and radio channels through LiveActivity and LiveFloatActivity against the test backend.
 * It checks the player's data source, the date tabs and guides, channel switching, and the
 * floating window. ElementConfig is initialised before each test, and screens opened through
 * Lives.open are closed after it. The radio test builds its own controller and destroys it itself.
 */
package com.selveno.bdlive.activity;

import android.content.Intent;
import android.provider.Settings;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdlive.fragment.NoProgramFragment;
import com.selveno.bdlive.fragment.ProgramListFragment;
import com.selveno.bdviews.dialog.MyAlertDialog;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import fiction.FictionPlayer;
import floating.FloatWindowManager;
import format.DateFormatter;
import player.PlayerManager;

import static com.selveno.bdlive.Lives.domains;
import static com.selveno.bdlive.Lives.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J1 a TV channel plays live, rewinds a past program of another day and switches channel; J2 the
 * radio floats. Native graphics gives the class a sandbox of its own, so the routers are registered
 * before AppRouter first reads them, as at app start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveChannelsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        com.selveno.bdlive.Lives.closeAll();
    }

    @Before
    public void setUp() {
        // Initialised with null before each test, before any screen is opened.
        ElementConfig.getInstance().init(null);
    }

    /**
     * Returns the player's current URL for a tag, or an empty string when none is set, so contains
     * and matches checks can run before playback starts.
     */
    private static String source(String tag) {
        String url = PlayerManager.get(tag).getDataSource();
        return url == null ? "" : url;
    }

    @Test
    public void channelPlaysLiveAndRewindsAPastProgram() throws Exception {
        LiveActivity activity = open(LiveActivity.class, new Intent().putExtra("id", "tv1"));
        String today = new DateFormatter().format("yyyy-MM-dd");
        // Today's guide is cached under its yyyy-MM-dd date key. Live playback uses the authorised
        // URL: tv1's wav stream with an auth_key query.
        BackendRule.await(() -> activity.fragmentCache.get(today) instanceof ProgramListFragment && activity.playInfo != null);
        assertTrue(activity.useAuthUrl);
        assertTrue(source(activity.tag3).matches(".*/stream/tv1\\.wav\\?auth_key=\\w+"));
        BackendRule.await(() -> PlayerManager.get(activity.tag3).isPlaying());

        // Three date tabs; the one at position 1 is clicked, and its request string keys that
        // day's cached guide.
        assertEquals(3, activity.dateGrid.getCount());
        activity.dateGrid.performItemClick(null, 1, 1);
        String yesterday = activity.dates.get(1).getRequestString();
        // Waiting for four rows ensures the row at position 1 is laid out before it is clicked.
        BackendRule.await(() -> activity.fragmentCache.get(yesterday) instanceof ProgramListFragment
                && ((ProgramListFragment) activity.fragmentCache.get(yesterday)).listView.getChildCount() == 4);
        ProgramListFragment guide = (ProgramListFragment) activity.fragmentCache.get(yesterday);
        assertTrue(activity.fragmentCache.get(today).isHidden());
        // Choosing a past program leaves the authorised live URL and plays a URL bounded by that
        // program's start and end seconds from the guide; the today guide stays cached but hidden.
        guide.listView.getChildAt(1).performClick();
        assertFalse(activity.useAuthUrl);
        assertTrue(source(activity.tag3).contains("starttime=" + guide.startOf(1) + "&endtime=" + guide.endOf(1)));
    }

    @Test
    public void channelWithoutGuideSwitchesFromTheList() throws Exception {
        List<Domain> tv = domains("tv");
        // With hasProgram false, the screen shows a channel list cached under a null key instead
        // of a guide; selecting tv2 there must switch both the stream and the screen's domain.
        LiveActivity activity = open(LiveActivity.class, new Intent().putExtra("data", tv.get(0))
                .putExtra("hasProgram", false).putParcelableArrayListExtra("list", new ArrayList<>(tv)));
        BackendRule.await(() -> activity.fragmentCache.get(null) instanceof NoProgramFragment && source(activity.tag3).contains("tv1.wav"));
        NoProgramFragment list = (NoProgramFragment) activity.fragmentCache.get(null);
        BackendRule.await(() -> list.getView() != null);
        list.select(tv.get(1));
        BackendRule.await(() -> source(activity.tag3).contains("tv2.wav"));
        assertEquals("tv2", activity.domain.getId());
    }

    @Test
    public void radioGoesOnInTheFloatingWindowOrAsksForTheOverlay() throws Exception {
        List<Domain> radio = domains("radio");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveFloatActivity.class).putExtra("data", radio.get(0))
                .putExtra("hasProgram", true).putParcelableArrayListExtra("list", new ArrayList<>(radio));
        // With overlays not allowed, stopping the playing screen shows a prompt and no floating
        // window.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<LiveFloatActivity> controller = Robolectric.buildActivity(LiveFloatActivity.class, intent).setup();
        LiveFloatActivity activity = controller.get();
        BackendRule.await(() -> PlayerManager.get(activity.playerKey).isPlaying());
        controller.pause().stop();
        MyAlertDialog prompt = (MyAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(FloatWindowManager.getInstance().isShowing());

        // Once overlays are allowed, restarting and stopping again moves playback into the
        // floating window, with the audio player reporting fm1; closing the window hides it.
        ShadowSettings.setCanDrawOverlays(true);
        controller.restart().resume();
        BackendRule.await(() -> PlayerManager.get(activity.playerKey).isPlaying());
        controller.pause().stop();
        assertTrue(FloatWindowManager.getInstance().isShowing());
        assertEquals("fm1", FictionPlayer.get(activity).getPlaying().getId());
        FloatWindowManager.getInstance().close(activity);
        assertFalse(FloatWindowManager.getInstance().isShowing());
        // This controller was not made by Lives.open, so it is destroyed here rather than in
        // tearDown.
        controller.destroy();
    }
}
