/*
 * Both entry points clear the view, build items through createItem, and show or hide the whole
 * view depending on whether any item resulted. createItem is the only filter: an entry without a
 * non-empty url gives no item. It also sizes each cover to the width it is handed, at 16:9.
 * setConfig uses the full screen width. setListConfig puts items in a horizontal row inside a
 * scroller, three fifths of the screen wide each unless setSingleMode was called beforehand.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.VideoViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import image.ImageLoader;

/**
 * The video element: the cover and title of one video (setConfig: {"title","cover","url"}) or of
 * a row of videos (setListConfig: {"list":[...]}); tapping a cover plays its video. A config
 * without a playable video hides the view.
 */
public class DigitalVideoView extends LinearLayout {
    /**
     * Read only by setListConfig, so setSingleMode must come before that call; nothing clears it.
     */
    private boolean singleMode;

    public DigitalVideoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** One video across the whole width. */
    public void setSingleMode() {
        singleMode = true;
    }

    public void setConfig(String config) {
        // Removing old items first makes each call replace the content instead of adding to it.
        removeAllViews();
        try {
            JSONObject video = new JSONObject(config);
            // Screen width from the display metrics, not this view's measured width.
            View item = createItem(video, getResources().getDisplayMetrics().widthPixels);
            if (item == null) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            addView(item);
        } catch (JSONException e) {
            // Malformed JSON hides the view; the items removed above stay removed.
            setVisibility(GONE);
        }
    }

    public void setListConfig(String config) {
        removeAllViews();
        try {
            JSONArray list = new JSONObject(config).getJSONArray("list");
            int width = getResources().getDisplayMetrics().widthPixels;
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int i = 0; i < list.length(); i++) {
                // optJSONObject gives null for non-object entries, which createItem drops.
                // Example: on a 1080 px screen each list cover is 1080*3/5 = 648 px wide and
                // 648*9/16 = 364 px high. In single mode the cover is 1080 by 607.
                View item = createItem(list.optJSONObject(i), singleMode ? width : width * 3 / 5);
                if (item != null) {
                    row.addView(item);
                }
            }
            // An empty list, or one where no entry has a url, hides the view.
            if (row.getChildCount() == 0) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.addView(row);
            addView(scroll);
        } catch (JSONException e) {
            // A config without a "list" array, or malformed JSON, hides the view.
            setVisibility(GONE);
        }
    }

    private View createItem(JSONObject video, int width) {
        // optString returns an empty string for a missing url, so null entries and url-less
        // entries both return null.
        if (video == null || TextUtils.isEmpty(video.optString("url"))) {
            return null;
        }
        // Inflated against this view only for its layout params and not attached; the caller adds
        // it here or to the row.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.digital_video_item, this, false);
        ImageView cover = item.findViewById(R.id.video_cover);
        TextView title = item.findViewById(R.id.video_title);
        // The inflated params are changed in place before the item is laid out.
        cover.getLayoutParams().width = width;
        cover.getLayoutParams().height = width * 9 / 16;
        ImageLoader.load(getContext(), video.optString("cover"), cover, com.selveno.bdviews.R.drawable.pic_loading_r4);
        title.setText(video.optString("title"));
        // The url read now is the one the click later plays.
        String url = video.optString("url");
        item.setOnClickListener(v -> VideoViewActivity.start(getContext(), url));
        return item;
    }
}
