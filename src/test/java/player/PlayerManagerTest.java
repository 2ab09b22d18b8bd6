/*
 * Robolectric tests of PlayerManager, the per-tag registry that joins a VideoView, its control
 * panel and an ExoPlayer. Each test builds its view through videoIn, which registers a new
 * ExoPlayer with the manager for the view's tag, then reaches that manager by the same tag. The
 * three playback tests play a real clip from a local ClipServer and poll with until until the
 * player reaches the expected duration, position or state. Status records each listener callback
 * in order so a test can check the whole sequence. Every test releases its tag at the end because
 * managers are shared by tag across calls.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static player.ClipServer.until;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdplayer.R;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.pannel.LiveControlPanel;
import com.selveno.bdplayer.player.ExoPlayer;
import com.selveno.bdplayer.view.VideoView;

import listener.OrientationChangeListener;
import listener.VideoStatusListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import playback.PlayerConfig;
import stats.PlayTracker;
import track.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Once playing, the test clip plays out within one step of Robolectric's clock, so the tests pause
 * a player before it is ready and look at a playing one from the status listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    /** Notes the player's status calls and runs the action on the first start. */
    static class Status implements VideoStatusListener {
        /**
         * Calls in arrival order; tests compare the whole list, so an extra or missing callback
         * fails them.
         */
        final List<String> calls = new ArrayList<>();
        Runnable onFirstStart;

        public void start() {
            calls.add("start");
            // The field is cleared before the action runs, so the action runs once even if start
            // is called again, including from inside the action.
            if (onFirstStart != null) {
                Runnable action = onFirstStart;
                onFirstStart = null;
                action.run();
            }
        }

        public void pause() { calls.add("pause"); }

        public void complete() { calls.add("complete"); }

        public void prepared() { calls.add("prepared"); }
    }

    /**
     * A fresh ExoPlayer goes to whichever manager the tag maps to now, so calling this again after
     * release wires the new manager, as the resume test does.
     */
    private static VideoView videoIn(Activity activity, String tag, String url) {
        VideoView view = new VideoView(activity);
        activity.setContentView(view);
        view.setName(tag);
        view.setUp(url);
        PlayerManager.get(tag).setMediaPlayer(new ExoPlayer(activity, tag));
        return view;
    }

    @Test
    public void urlPlaysInItsViewWithControlsThatPauseSeekResumeAndIsReleased() throws Exception {
        try (ClipServer server = new ClipServer()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            VideoView view = videoIn(activity, "detail", server.url());
            ControlPanel panel = new ControlPanel(activity, "detail");
            panel.setupViews();
            panel.setupListeners();
            view.setControlPanel(panel);
            PlayerManager manager = PlayerManager.get("detail");
            TextView start = panel.findViewById(R.id.player_start);
            TextView total = panel.findViewById(R.id.player_total);
            SeekBar seekBar = panel.findViewById(R.id.player_progress);
            List<String> shown = new ArrayList<>();
            Status status = new Status();
            // Snapshot taken while playing: the button should read 暂停 and the total 00:01, since
            // 1500 ms shows as one whole second.
            status.onFirstStart = () -> shown.add(start.getText() + " " + total.getText());
            manager.setVideoStatusListener(status);

            // With the prompt on, the start click is expected to open the mobile-data alert rather
            // than play; its confirm button is clicked next.
            PlayerConfig.mobileDataPrompt = true;
            start.performClick();
            TextView goOn = panel.findViewById(R.id.player_alert_confirm);
            assertEquals("继续播放", goOn.getText().toString());
            goOn.performClick();
            // Because of this early pause, "pause" leads the recorded calls, ahead of "prepared".
            view.pause();
            // A duration of 1500 ms means the clip has loaded.
            until(() -> manager.getDuration() == 1500);
            assertSame(view, manager.getCurrentVideoView());
            assertEquals("播放", start.getText().toString());

            // Bracketing the change with start and stop tracking makes the panel seek on release:
            // 60 on a 0–100 bar of a 1500 ms clip is 900 ms.
            panel.onStartTrackingTouch(seekBar);
            seekBar.setProgress(60);
            panel.onStopTrackingTouch(seekBar);
            until(() -> manager.getCurrentPositionWhenPlaying() == 900);
            // Second click resumes from 900 ms and the remaining 600 ms plays to the end.
            start.performClick();
            until(() -> manager.getPlayerState() == PlayerManager.PlayerState.COMPLETED);
            assertEquals(List.of("暂停 00:01"), shown);
            // Order: the early pause, the load, the single resume, the end; "start" appears once
            // because the clip was never restarted.
            assertEquals(List.of("pause", "prepared", "start", "complete"), status.calls);

            // The manager object stays usable here, so the assertions can see that release emptied
            // its player and view.
            PlayerManager.release("detail", activity);
            assertNull(manager.getMediaPlayer());
            assertNull(manager.getCurrentVideoView());
        }
    }

    @Test
    public void oneManagerPerTagUntilReleased() {
        // The activity is not set up; it is only handed to release.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PlayerManager first = PlayerManager.get("banner");
        assertSame(first, PlayerManager.get("banner"));
        assertNotSame(first, PlayerManager.get("other"));
        PlayerManager.release("banner", activity);
        // After release the tag maps to a new manager.
        assertNotSame(first, PlayerManager.get("banner"));
    }

    @Test
    public void turningTheDeviceSwitchesFullScreenWhichAsksForLandscape() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no accelerometer until one is added, and the event below
        // needs a sensor to carry.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // This URL is never played; only the window switch is checked.
        VideoView view = videoIn(activity, "turn", "http://127.0.0.1:1/none.mp4");
        PlayerManager manager = PlayerManager.get("turn");
        manager.bind(view);
        manager.setOnOrientationChangeListener(new OrientationChangeListener());

        // Gravity of −9.8 on the x axis with none on y is a device turned on its side.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {-9.8f, 0f, 0f}).build());
        assertEquals(VideoView.WindowType.FULLSCREEN, view.getWindowType());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // While full screen, back is consumed: it returns true and restores the normal window and
        // portrait.
        assertTrue(manager.onBackPressed());
        assertEquals(VideoView.WindowType.NORMAL, view.getWindowType());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // Releasing keeps the "turn" manager from carrying into other tests.
        PlayerManager.release("turn", activity);
    }

    @Test
    public void screenResumesAtTheRememberedPositionWhichIsClearedAtTheEnd() throws Exception {
        try (ClipServer server = new ClipServer()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Only clientContentId and title come from the JSON; the URL is set next.
            Article article = new Gson().fromJson("{clientContentId:'a1',title:'clip'}", Article.class);
            article.setUrl(server.url());
            VideoView view = videoIn(activity, "remember", article.getUrl());
            PlayerManager manager = PlayerManager.get("remember");
            // Paused right after start so the clip is held, not played out.
            view.start();
            manager.pause();
            until(() -> manager.getDuration() == 1500);
            manager.seekTo(1000);
            until(() -> manager.getCurrentPositionWhenPlaying() == 1000);
            // leaving the screen stores the position; its player goes with it
            Tracker.get(activity).track(article.getUrl(), manager.getCurrentPositionWhenPlaying(), PlayTracker.buildParams(article));
            PlayerManager.release("remember", activity);

            // back on the screen: read, clear, seek, play
            VideoView again = videoIn(activity, "remember", article.getUrl());
            PlayerManager player = PlayerManager.get("remember");
            // Reads back the stored 1000 ms; stop then clears it, which the zero checks below
            // confirm.
            long remembered = Tracker.get(activity).getTime();
            Tracker.get(activity).stop();
            again.start();
            player.pause();
            player.seekTo(remembered);
            // Waits for the load and for the seek to land at the remembered 1000 ms.
            until(() -> player.getDuration() == 1500 && player.getCurrentPositionWhenPlaying() == 1000);
            assertEquals(0, Tracker.get(activity).getTime());
            // The cleared value also reads 0 through a Tracker got from a different activity.
            assertEquals(0, Tracker.get(Robolectric.buildActivity(Activity.class).get()).getTime());

            // a video played to its end leaves nothing to resume
            player.resume();
            until(() -> player.getPlayerState() == PlayerManager.PlayerState.COMPLETED);
            // Tracking a finished video must store nothing, so getTime stays 0.
            Tracker.get(activity).track(article.getUrl(), player.getCurrentPositionWhenPlaying(), PlayTracker.buildParams(article));
            assertEquals(0, Tracker.get(activity).getTime());
            PlayerManager.release("remember", activity);
        }
    }

    @Test
    public void liveAudioChannelPlaysUnderLiveControlsAndKeepsItsCover() throws Exception {
        try (ClipServer server = new ClipServer()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            VideoView view = videoIn(activity, "live", server.url());
            LiveControlPanel panel = new LiveControlPanel(activity, "live");
            panel.initPanel();
            view.setControlPanel(panel);
            panel.setLiveMode(true);
            panel.showLive();
            panel.loadCover("", true);
            List<Integer> coverWhilePlaying = new ArrayList<>();
            Status status = new Status();
            // Records the cover's visibility at the first start, to check that an audio channel
            // keeps its cover while playing.
            status.onFirstStart = () -> coverWhilePlaying.add(panel.findViewById(R.id.player_cover).getVisibility());
            PlayerManager.get("live").setVideoStatusListener(status);

            view.start();
            // Waits on the recorded "complete" callback rather than on the manager's state.
            until(() -> status.calls.contains("complete"));
            assertEquals(List.of(View.VISIBLE), coverWhilePlaying);
            // Live mode replaces the position text with 直播 and hides the seek bar as INVISIBLE.
            assertEquals("直播", ((TextView) panel.findViewById(R.id.player_current)).getText().toString());
            assertEquals(View.INVISIBLE, panel.findViewById(R.id.player_progress).getVisibility());
            PlayerManager.release("live", activity);
        }
    }
}
