/*
 * Fetches a caster's layouts and shows them as a row of TextViews tagged with the layout id.
 * Choosing a layout first checks, through the listener, that the console has at least as many
 * sources as the layout places. A layout that passes is marked and passed to onLayoutSelected.
 * current holds the chosen id so the mark survives a rebuild of the row. Per-source volumes are
 * kept in a map and default to 1.
 */
package com.selveno.bdlivepush.caster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlivepush.R;
import com.selveno.bdlivepush.caster.entity.CasterItem;
import com.selveno.bdlivepush.caster.entity.VideoResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.LivePushApi;
import network.ApiClient;
import presenter.BasePresenter;
import toast.ToastUtil;

/**
 * The director console's layouts as a row of choices. A layout needs as many video sources as it
 * places; choosing one the console has sources for tells the listener. Also keeps each source's
 * volume (0-1) in the programme output.
 */
public class CasterLayoutView extends LinearLayout {
    public interface LayoutListener {
        void onLayoutSelected(CasterItem item);

        /**
         * The console's current sources, counted against a layout's needs; distinct from
         * View.getResources used for colours.
         */
        List<VideoResource> getResources();
    }

    private final List<CasterItem> layouts = new ArrayList<>();
    /**
     * Keyed by video id; a missing entry reads as 1.0.
     */
    private final Map<Integer, Double> volumes = new HashMap<>();
    private LayoutListener listener;
    /**
     * The chosen layout id, reapplied by showLayouts after each rebuild.
     */
    private String current;

    public CasterLayoutView(Context context) {
        this(context, null);
    }

    public CasterLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.live_push_panel);
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    /** Loads the console's layouts. */
    public void setCasterId(String casterId) {
        new BasePresenter(getContext(), null) {
            @Override
            public void onResult(Result result) {
                // The code is checked for null first because comparing a null Integer with 200
                // would unbox and throw. Any other result leaves the current row as it was.
                if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    layouts.clear();
                    layouts.addAll((List<CasterItem>) result.getData());
                    showLayouts();
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(getContext()).getRetrofit(false, false).create(LivePushApi.class).getLayouts(casterId));
    }

    private void showLayouts() {
        // The row is rebuilt from scratch on each successful load.
        removeAllViews();
        for (CasterItem item : layouts) {
            TextView view = new TextView(getContext());
            view.setText(item.getName());
            // setCurrent finds the chosen child by this tag.
            view.setTag(item.getId());
            view.setTextColor(getResources().getColor(R.color.live_push_text, null));
            view.setPadding(24, 16, 24, 16);
            view.setOnClickListener(v -> select(item));
            addView(view);
        }
        // Restores the mark, which the new children don't carry.
        setCurrent(current);
    }

    private void select(CasterItem item) {
        // A layout with a null id list needs no sources; one listing two ids needs two.
        int needed = item.getCasterLiveVideoIds() == null ? 0 : item.getCasterLiveVideoIds().size();
        // With only one source and a two-source layout, a toast is shown and nothing changes. With
        // no listener the check is skipped and the layout is marked without anyone being told.
        if (listener != null && listener.getResources().size() < needed) {
            ToastUtil.show("视频源不足，请先添加视频源");
            return;
        }
        // Marked before the listener hears of it.
        setCurrent(item.getId());
        if (listener != null) {
            listener.onLayoutSelected(item);
        }
    }

    /** Marks the layout with this id as the chosen one. */
    public void setCurrent(String layoutId) {
        // Stored even when no child has this id yet; null clears every mark.
        current = layoutId;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setBackgroundResource(layoutId != null && layoutId.equals(child.getTag())
                    ? R.color.live_push_selected : android.R.color.transparent);
        }
    }

    public void setVolume(int videoId, double volume) {
        volumes.put(videoId, volume);
    }

    /** A source's volume; 1 until changed. */
    public double getVolume(int videoId) {
        Double volume = volumes.get(videoId);
        // Unset sources play at full volume, 1.0.
        return volume == null ? 1.0 : volume;
    }

    public void expand() {
        setVisibility(VISIBLE);
    }

    public void collapse() {
        setVisibility(GONE);
    }
}
