/*
 * Checks the rules the live screens depend on, mostly through direct calls rather than clicks.
 * These are the program guide's times and on-air state per day, and which activity LiveConfig
 * starts for each domain type and live direction under each setting. They also cover how the
 * operation live screen reacts to socket events, and that a red packet can be claimed once per
 * user and not after it ends. API calls go through the Retrofit live service against the test
 * backend and block for the answer.
 */
package com.selveno.bdlive;

import android.content.Intent;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.Users;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.activity.LiveFloatActivity;
import com.selveno.bdlive.activity.LiveTopActivity;
import com.selveno.bdlive.activity.OperationLiveActivity;
import com.selveno.bdlive.activity.OperationLiveVerticalActivity;
import com.selveno.bdlive.activity.OperationLiveVerticalActivity2;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.fragment.ProgramListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import app.live.LiveConfig;
import backend.BackendRule;
import json.GsonHolder;

import static com.selveno.bdlive.Lives.api;
import static com.selveno.bdlive.Lives.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the live screens rest on: guides by date, which screen opens, socket events, red packets once. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        // Destroys the screens opened through Lives.open and stops the audio player, so players
        // and sockets do not carry over into the next test.
        com.selveno.bdlive.Lives.closeAll();
    }

    /**
     * Fetches the tv1 guide for a date and wraps its first program in a fragment, so the
     * fragment's time helpers can be called without showing it.
     */
    private static ProgramListFragment guide(String date) {
        List<Program> programs = api().getPrograms(date, "tv1").blockingGet().getData();
        ProgramListFragment fragment = new ProgramListFragment();
        fragment.program = programs.get(0);
        return fragment;
    }

    @Test
    public void programGuideFollowsTheDay() {
        LocalDate today = LocalDate.now();
        ProgramListFragment past = guide(today.minusDays(1).toString());
        // For yesterday, program 1 must start at 06:00 local time as epoch seconds, and each
        // program must end where the next one starts.
        assertEquals(today.minusDays(1).atTime(6, 0).atZone(ZoneId.systemDefault()).toEpochSecond(), past.startOf(1));
        assertEquals(past.startOf(2), past.endOf(1));
        ProgramListFragment now = guide(today.toString());
        ProgramListFragment next = guide(today.plusDays(1).toString());
        // Every program of yesterday is past (-1) and every program of tomorrow is still to come
        // (1), checked for indexes 0 to 3.
        for (int i = 0; i < 4; i++) {
            assertEquals(-1, past.stateOf(i));
            assertEquals(1, next.stateOf(i));
        }
        // Slots are 21600 s (6 h), so the on-air index is the seconds since program 0 began,
        // divided by 21600. For example, 14 h after it began, 50400 / 21600 gives 2.
        assertEquals(now.onAirIndex(), (System.currentTimeMillis() / 1000L - now.startOf(0)) / 21600L);
        // fm2 has no guide for today; the call must return an empty list rather than fail.
        assertTrue(api().getPrograms(today.toString(), "fm2").blockingGet().getData().isEmpty());
    }

    /**
     * Runs an open call and returns the class name of the activity it started, or null if none;
     * each call takes the next started intent, so results do not leak between checks.
     */
    private static String opened(Runnable open) {
        open.run();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void openDomainAndOpenLivePickTheScreen() {
        LiveConfig config = LiveConfig.getInstance();
        // A fully set-up activity serves as the context for the open calls.
        android.content.Context app = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Domain tv = GsonHolder.getInstance().getGson().fromJson("{id:'tv1',types:0}", Domain.class);
        Domain radio = GsonHolder.getInstance().getGson().fromJson("{id:'fm1',types:2}", Domain.class);
        // The audio live type decides the radio screen: 1 gives LiveTopActivity, 2
        // LiveFloatActivity, and 0 LiveActivity; the TV domain, checked under type 1, opens
        // LiveActivity.
        config.setAudioLiveType(1);
        assertEquals(LiveActivity.class.getName(), opened(() -> LiveConfig.openDomain(tv, null, app, true)));
        assertEquals(LiveTopActivity.class.getName(), opened(() -> LiveConfig.openDomain(radio, null, app, true)));
        config.setAudioLiveType(2);
        assertEquals(LiveFloatActivity.class.getName(), opened(() -> LiveConfig.openDomain(radio, null, app, true)));
        config.setAudioLiveType(0);
        assertEquals(LiveActivity.class.getName(), opened(() -> LiveConfig.openDomain(radio, null, app, true)));

        HDLive horizontal = GsonHolder.getInstance().getGson().fromJson("{id:'hd1',direction:0}", HDLive.class);
        HDLive vertical = GsonHolder.getInstance().getGson().fromJson("{id:'hd2',direction:1}", HDLive.class);
        // Activity live type 0 must not open OperationLiveActivity for a horizontal live. Type 2
        // opens it for horizontal lives and the vertical screen for direction 1, and type 3 opens
        // the second vertical screen. The last line puts the shared LiveConfig back to 0 for later
        // tests.
        config.setActivityLiveType(0);
        assertNotEquals(OperationLiveActivity.class.getName(), opened(() -> LiveConfig.openLive(app, horizontal)));
        config.setActivityLiveType(2);
        assertEquals(OperationLiveActivity.class.getName(), opened(() -> LiveConfig.openLive(app, horizontal)));
        assertEquals(OperationLiveVerticalActivity.class.getName(), opened(() -> LiveConfig.openLive(app, vertical)));
        config.setActivityLiveType(3);
        assertEquals(OperationLiveVerticalActivity2.class.getName(), opened(() -> LiveConfig.openLive(app, vertical)));
        config.setActivityLiveType(0);
    }

    @Test
    public void socketEventsUpdateTheirParts() throws Exception {
        OperationLiveActivity activity = open(OperationLiveActivity.class, new Intent().putExtra("id", "hd1"));
        // Waits until the live info and the initial messages are loaded: one chat message and two
        // anchor posts.
        BackendRule.await(() -> activity.liveInfo != null && activity.chartFragment.messages.size() == 1
                && activity.anchorFragment.messages.size() == 2);
        // Feeds raw socket JSON straight to the handler. Going by the checks below, 2001 adds a
        // chat message, 2101 an anchor post, and 2002 removes chat message 4. 2103 puts post p1
        // first, 3001 and 3002 update clicks and likes, and 4242 changes nothing checked.
        activity.handleSocketMessage(null, "{eventType:2001,data:{id:'9',content:'新消息'}}");
        activity.handleSocketMessage(null, "{eventType:2101,data:{id:'p3',content:'主播新帖'}}");
        activity.handleSocketMessage(null, "{eventType:2002,data:{id:'4'}}");
        activity.handleSocketMessage(null, "{eventType:2103,data:{id:'p1',top:1}}");
        activity.handleSocketMessage(null, "{eventType:3001,data:{clicks:12345}}");
        activity.handleSocketMessage(null, "{eventType:3002,data:{likes:99}}");
        activity.handleSocketMessage(null, "{eventType:4242,data:{}}");
        // Large click counts are shortened to one decimal in units of ten thousand, so 12345 shows
        // as 1.2 followed by the unit; likes show with a fixed suffix.
        BackendRule.await(() -> activity.clickNumText.getText().toString().equals("1.2万"));
        assertEquals("99本场点赞", activity.approveNumText.getText().toString());
        assertEquals(1, activity.chartFragment.messages.size());
        assertEquals("新消息", activity.chartFragment.messages.get(0).getContent());
        assertEquals("p1", activity.anchorFragment.messages.get(0).getId());
        assertEquals(3, activity.anchorFragment.messages.size());
    }

    @Test
    public void redPacketIsClaimedOnceWhileOpen() {
        // User 2 claims rp1 once and gets code 200; a second claim gets 400, and the packet then
        // reports as taken part in and completed.
        Users.signIn(backend.server().store(), "2");
        assertEquals(200, (int) api().claimRedPack("rp1", 0, null).blockingGet().getCode());
        Result<Object> again = api().claimRedPack("rp1", 0, null).blockingGet();
        assertEquals(400, (int) again.getCode());
        assertTrue(api().getRedPack("hd1").blockingGet().getData().isParticipatedAndCompleted());
        // An endTime of 1 lies in the past, so a fresh user 3 is refused with the ended message
        // instead of a claim.
        backend.server().store().find("liveRedPacks", "id", "rp1").addProperty("endTime", 1L);
        Users.signIn(backend.server().store(), "3");
        assertEquals("红包已结束", api().claimRedPack("rp1", 0, null).blockingGet().getMsg());
    }
}
