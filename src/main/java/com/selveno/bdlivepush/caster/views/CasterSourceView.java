/*
 * Builds the director console's source panel in code: a fixed preview frame, a list of source rows
 * and two buttons that forward to the SourceListener. The first expand fetches the sources from
 * the server, and a successful saveVideo appends one; both paths redraw the rows through
 * showVideos. Each row's label and tap depend on the listener's volume for that source id. The row
 * highlight follows the ids given to setSelectedVideos. Every request uses the console id of the
 * anchor who is signed in when the request is made.
 */
package com.selveno.bdlivepush.caster.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlivepush.R;
import com.selveno.bdlivepush.caster.entity.VideoResource;
import com.selveno.bdlivepush.caster.entity.VideoSaveParam;

import java.util.ArrayList;
import java.util.List;

import anchor.AnchorHelper;
import api.LivePushApi;
import network.ApiClient;
import presenter.BasePresenter;
import toast.ToastUtil;

/**
 * The director console's video sources (of the signed-in anchor's console): the camera preview, the
 * list of sources (a tap mutes or unmutes one in the output), and buttons to add the phone camera as
 * a source or stop pushing it.
 */
public class CasterSourceView extends LinearLayout {
    /**
     * Lets the view read and set each source's volume by source id, and passes on the camera add
     * and stop actions.
     */
    public interface SourceListener {
        void onVolumeChanged(int id, double volume);

        void onAddCamera();

        double getVolume(int id);

        void stopPush();
    }

    private final FrameLayout previewHolder;
    private final LinearLayout sourceList;
    /**
     * Holds the sources as the server returned them. load replaces the whole list, saveVideo
     * appends to it, and getVideos hands out this same list.
     */
    private final List<VideoResource> videos = new ArrayList<>();
    /**
     * Holds the ids of the sources the current layout places; it only drives row highlighting.
     */
    private final List<Integer> selected = new ArrayList<>();
    private SourceListener listener;
    private String localPull;
    /**
     * Limits the fetch in expand to the first call, so later expands keep the list instead of
     * reloading it.
     */
    private boolean loaded;

    public CasterSourceView(Context context) {
        this(context, null);
    }

    public CasterSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.live_push_panel);
        previewHolder = new FrameLayout(context);
        // The size is in pixels rather than dp; 320x180 gives a 16:9 preview box.
        addView(previewHolder, new LayoutParams(320, 180));
        sourceList = new LinearLayout(context);
        sourceList.setOrientation(VERTICAL);
        addView(sourceList);
        addView(button(R.string.live_push_add_camera, v -> listener.onAddCamera()));
        addView(button(R.string.live_push_stop_camera, v -> listener.stopPush()));
    }

    private TextView button(int text, OnClickListener onClick) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(getResources().getColor(R.color.live_push_text, null));
        view.setPadding(16, 12, 16, 12);
        view.setOnClickListener(onClick);
        return view;
    }

    public void setListener(SourceListener listener) {
        this.listener = listener;
    }

    /** The pull address of the anchor's own camera push. */
    public void setLocalPull(String url) {
        localPull = url;
    }

    /** Shows the camera preview in the source panel. */
    public void addPreviewView(View view) {
        if (view == null) {
            return;
        }
        // A view can have only one parent, so the preview is first detached from where it was
        // shown before; adding a view that still has a parent throws.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        previewHolder.removeAllViews();
        previewHolder.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Adds a source to the console; pullUrl is the address viewers of it pull. */
    public void saveVideo(VideoSaveParam param, String pullUrl) {
        // Skips the request when a listed source already has this pull address. A null pullUrl
        // never matches, so that request is always sent.
        for (VideoResource video : videos) {
            if (pullUrl != null && pullUrl.equals(video.getLiveUrl())) {
                return;
            }
        }
        new BasePresenter(getContext(), null) {
            @Override
            public void onResult(Result result) {
                // Only a code of 200 with data adds the returned source. Any other reply shows the
                // server's message as a toast and leaves the list as it was.
                if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    videos.add((VideoResource) result.getData());
                    showVideos();
                } else {
                    ToastUtil.show(result.getMsg());
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(api().saveVideo(casterId(), param.getType(), param.getLiveType(), param.getName(), pullUrl));
    }

    private void load() {
        new BasePresenter(getContext(), null) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    // On success the list is replaced, not merged; a failed reply keeps the old
                    // rows without any message.
                    videos.clear();
                    videos.addAll((List<VideoResource>) result.getData());
                    showVideos();
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(api().getVideos(casterId()));
    }

    private void showVideos() {
        sourceList.removeAllViews();
        for (VideoResource video : videos) {
            TextView row = new TextView(getContext());
            // A source counts as muted only when the listener reports exactly zero; with no
            // listener, no row is marked.
            boolean muted = listener != null && listener.getVolume(video.getId()) == 0;
            boolean local = localPull != null && localPull.equals(video.getLiveUrl());
            // For example, the anchor's own camera source at zero volume reads as its name, then
            // "*", then the mute mark.
            row.setText(video.getName() + (local ? "*" : "") + (muted ? "（静音）" : ""));
            row.setTextColor(getResources().getColor(R.color.live_push_text, null));
            row.setPadding(16, 12, 16, 12);
            row.setBackgroundResource(selected.contains(video.getId()) ? R.color.live_push_selected : android.R.color.transparent);
            row.setOnClickListener(v -> {
                // Flips between 1.0 and 0.0: a source at 0 goes to full volume, and any other
                // volume, say 0.5, goes to 0. The rows are then rebuilt so the mute mark follows.
                double volume = listener.getVolume(video.getId()) == 0 ? 1.0 : 0.0;
                listener.onVolumeChanged(video.getId(), volume);
                showVideos();
            });
            sourceList.addView(row);
        }
    }

    /** Marks the sources the chosen layout places. */
    public void setSelectedVideos(List<Integer> ids) {
        selected.clear();
        selected.addAll(ids);
        showVideos();
    }

    public List<VideoResource> getVideos() {
        return videos;
    }

    public void expand() {
        setVisibility(VISIBLE);
        if (!loaded) {
            loaded = true;
            load();
        }
    }

    public void collapse() {
        setVisibility(GONE);
    }

    private String casterId() {
        return AnchorHelper.getAnchor(getContext()).getCasterId();
    }

    private LivePushApi api() {
        return ApiClient.getInstance(getContext()).getRetrofit(false, false).create(LivePushApi.class);
    }
}
