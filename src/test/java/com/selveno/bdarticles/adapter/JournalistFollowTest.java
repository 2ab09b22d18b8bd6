/*
 * Checks the follow buttons of two reporter adapters, VideoJournaAdapter and
 * JournaLoadingAdapter2. Each is hosted in a RecyclerView that fills a bare activity, with user 1
 * signed in. After a tap the test polls until the backend's reporterFollows rows and the item's
 * state agree, then lays the list out again to read the redrawn button. The second case also
 * listens on the default EventBus for the ReporterFollowEvent a row posts, and feeds that event
 * back through updateStatus as a screen would.
 */
package com.selveno.bdarticles.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ReporterList;
import com.selveno.bdarticles.entity.VideoJournaList;
import com.selveno.bdintegral.Users;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendRule;
import backend.Store;
import event.ReporterFollowEvent;

/** J18: following a journalist from a row; the follow toggle of the reporter rows. */
@RunWith(RobolectricTestRunner.class)
public class JournalistFollowTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Both are created in setUp and reused by row, and the list is the activity's whole content.
     */
    private Activity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Signing in as user 1 first matches the userId that follows filters on.
        Users.signIn(backend.server().store(), "1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    /**
     * Sets the adapter only when it changes, so repeated calls rebind the same adapter rather than
     * replacing it. It then measures and lays out at 1080×1920 by hand so rows exist. Callers call
     * it again after a state change to get the redrawn first row.
     */
    private View row(RecyclerView.Adapter<?> adapter) {
        if (list.getAdapter() != adapter) {
            list.setAdapter(adapter);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    /**
     * True when the store has at least one follow row linking user 1 to this reporter.
     */
    private boolean follows(String reporterId) {
        return backend.server().store().count("reporterFollows",
                r -> Store.is(r, "userId", "1") && Store.is(r, "reporterId", reporterId)) > 0;
    }

    @Test
    public void followAndUnfollowFromARow() throws Exception {
        // followStatus '0' is the not-followed state, and the await below expects it to change
        // after the tap.
        List<VideoJournaList> reporters = new Gson().fromJson("[{id:'r1', reporterName:'王明', followStatus:'0'}]",
                new TypeToken<List<VideoJournaList>>() { }.getType());
        VideoJournaAdapter adapter = new VideoJournaAdapter(activity, reporters);
        row(adapter).findViewById(R.id.iv_follow).performClick();
        // Waits on both the store row and the item's status, because the row is redrawn from the
        // item.
        BackendRule.await(() -> follows("r1") && !"0".equals(reporters.get(0).getFollowStatus()));
        ImageView button = row(adapter).findViewById(R.id.iv_follow);
        // The image is compared by the resource it was created from, followed against no_follow.
        assertEquals(R.mipmap.followed, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        BackendRule.await(() -> !follows("r1") && "0".equals(reporters.get(0).getFollowStatus()));
        button = row(adapter).findViewById(R.id.iv_follow);
        assertEquals(R.mipmap.no_follow, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** Receives the follow events the reporter rows post. */
    public static class Events {
        /**
         * Tests reset this to null before a tap, so the await only passes on the event that tap
         * posts.
         */
        public ReporterFollowEvent last;

        @Subscribe
        public void onFollow(ReporterFollowEvent event) {
            last = event;
        }
    }

    @Test
    public void theShownStateDecidesFollowOrUnfollow() throws Exception {
        Events events = new Events();
        // Registered before any tap and unregistered in finally, so a failed assertion does not
        // leave the subscriber on the shared default bus for later tests.
        EventBus.getDefault().register(events);
        try {
            JournaLoadingAdapter2 adapter = new JournaLoadingAdapter2(activity);
            // r1 starts with status 0 and shows the follow label; r2 starts with status 1.
            adapter.setData(new Gson().fromJson("[{id:'r1', reporterName:'王明', status:0}, {id:'r2', reporterName:'李静', status:1}]",
                    new TypeToken<List<ReporterList>>() { }.getType()));
            TextView button = row(adapter).findViewById(R.id.subscribe);
            assertEquals("关注", button.getText().toString());
            button.performClick();
            BackendRule.await(() -> events.last != null);
            assertTrue(follows("r1") && events.last.isFollowed());
            // The adapter does not change its own row after the request; the test passes the event
            // back in, and the row then shows the followed label and is selected.
            adapter.updateStatus(events.last);
            button = row(adapter).findViewById(R.id.subscribe);
            assertEquals("已关注", button.getText().toString());
            assertTrue(button.isSelected());

            events.last = null;
            // Tapping r2, already shown as followed, must unfollow: no store row remains, and the
            // event reports not followed for id r2.
            list.getChildAt(1).findViewById(R.id.subscribe).performClick();
            BackendRule.await(() -> events.last != null);
            assertTrue(!follows("r2") && !events.last.isFollowed() && "r2".equals(events.last.getId()));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
