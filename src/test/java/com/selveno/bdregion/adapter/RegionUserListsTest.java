/*
 * Tests two region user-list adapters by creating and binding view holders directly, with no
 * RecyclerView attached. The search adapter test shows a followed row, flips it with toggleFollow
 * by user id, and rebinds the same holder to see the label and selection change. The fans adapter
 * test saves a session token for user 1 and clicks follow on a row. It then waits for the
 * FollowEvent this class receives through EventBus and checks the follows table.
 */
package com.selveno.bdregion.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.RegionFollowUser;
import com.selveno.bdregion.entity.search.UserSearchItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendRule;
import event.FollowEvent;

@RunWith(RobolectricTestRunner.class)
public class RegionUserListsTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * events collects every FollowEvent delivered to onFollow while this instance is registered on
     * the default EventBus.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    private final List<FollowEvent> events = new ArrayList<>();

    @Subscribe
    public void onFollow(FollowEvent event) {
        events.add(event);
    }

    /**
     * Parses a JSON array into the entity array type and copies it into a mutable ArrayList, so
     * adapters that change their list can add and remove. The row literals use single quotes and
     * bare keys, which Gson's fromJson accepts because it reads leniently.
     */
    private <T> List<T> rows(String json, Class<T[]> type) {
        return new ArrayList<>(Arrays.asList(gson.fromJson(json, type)));
    }

    /**
     * Binds one position outside a RecyclerView: the FrameLayout only serves as the parent for
     * inflation. The view type is taken from the adapter, so an adapter with several types gets
     * the matching holder.
     */
    private RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void userSearchRowsShowTheMatchAndToggleFollowById() {
        UserSearchLoadingAdapter adapter = new UserSearchLoadingAdapter(context);
        adapter.setItems(rows("[{id:'2',name:'周海',fansNum:12000,follow:1},{id:'3',name:'陈雨',fansNum:3,follow:0}]",
                UserSearchItem[].class));
        RecyclerView.ViewHolder row = bind(adapter, 0);
        assertEquals("周海", ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());
        TextView follow = row.itemView.findViewById(R.id.follow);
        assertEquals("已关注", follow.getText().toString());
        assertTrue(follow.isSelected());

        // toggleFollow is keyed by user id, not by position. The holder is rebound by hand because
        // no RecyclerView is attached to redraw it.
        adapter.toggleFollow("2");
        adapter.onBindViewHolder(row, 0);
        assertEquals("关注", follow.getText().toString());
        assertFalse(follow.isSelected());
    }

    @Test
    public void fanRowFollowGoesThroughTheStandInAndPostsAFollowEvent() throws Exception {
        // A session is created for user 1 in the backend store and its token is saved, so the
        // follow request below is made as user 1.
        UserStore.saveToken(backend.server().store().newSession("1"), "", context);
        // The class registers before the click so the posted FollowEvent is not missed. The
        // finally block unregisters so later tests on the default bus never call into this
        // instance.
        EventBus.getDefault().register(this);
        try {
            RegionFansAdapter adapter = new RegionFansAdapter(context);
            adapter.setItems(rows("[{id:'3',name:'陈雨',autograph:'-',follow:0}]", RegionFollowUser[].class));
            RecyclerView.ViewHolder row = bind(adapter, 0);
            // The row's autograph is '-', and the describe field shows the placeholder text in its
            // place.
            assertEquals("TA还没有设置个人简介",
                    ((TextView) row.itemView.findViewById(R.id.describe)).getText().toString());
            row.itemView.findViewById(R.id.follow_btn).performClick();
            BackendRule.await(() -> !events.isEmpty());
            assertEquals("3", events.get(0).getId());
            // The follows table must now hold a row from user 1 to user 3, matching the id the
            // event carried.
            assertTrue(backend.server().store().table("follows").stream()
                    .anyMatch(f -> "1".equals(f.get("userId").getAsString()) && "3".equals(f.get("followId").getAsString())));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
