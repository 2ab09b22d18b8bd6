/*
 * Binds two trailer rows from Gson-parsed PreLiveItems, one starting an hour from now and one far
 * in the past, and checks each row's title and state text.
 */
package com.selveno.bdregionlive.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregionlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewListAdapterTest {
    @Test
    public void trailerRowsShowTheRegionAndComingOrFinishedState() {
        Application app = RuntimeEnvironment.getApplication();
        // 3,600,000 ms is one hour, so the first item starts in the future and counts as coming.
        long future = System.currentTimeMillis() + 3_600_000L;
        // The second item has no anchor, and its start time of 1000 ms lies long in the past, so
        // it reads as finished.
        PreLiveItem[] items = new Gson().fromJson("[{title:'春耕直播',startTime:" + future
                + ",anchor:{type:2,userId:'3',regionName:'陈雨的直播间'}},{title:'旧预告',startTime:1000}]", PreLiveItem[].class);
        PreviewListAdapter adapter = new PreviewListAdapter(app);
        adapter.setItems(Arrays.asList(items));
        FrameLayout parent = new FrameLayout(app);
        // Each row gets its own holder of view type 0, so the two bindings don't overwrite each
        // other.
        PreviewListAdapter.PreviewViewHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        PreviewListAdapter.PreviewViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);

        // The row title is the anchor's regionName, not the item's own title.
        assertEquals("陈雨的直播间", first.title.getText().toString());
        assertEquals("开播时间", first.status.getText().toString());
        assertEquals("已完播", second.status.getText().toString());
    }
}
