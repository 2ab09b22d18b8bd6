package com.selveno.bdlive.view;

import android.content.Context;
import android.view.ViewGroup;

import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdplayer.danmuku.DanmakuView;
import com.selveno.bdplayer.pannel.LiveControlPanel;

/**
 * The controls over a horizontal event live's video: live or replay controls, the live's cover
 * until the picture comes, and the danmaku layer over the video.
 */
public class ActivityHorizontalPanel extends LiveControlPanel {
    public HDLive data;
    public DanmakuView danmakuView;

    public ActivityHorizontalPanel(Context context, String name) {
        super(context, name);
        initPanel();
    }

    /** Shows the live's cover until playback starts. */
    public void setData(HDLive live) {
        data = live;
        if (live != null) {
            loadCover(live.getFirstPhoto(), false);
        }
    }

    /** Lays the danmaku view over the video, under the controls. */
    public void setFullDanmakuView(DanmakuView view) {
        if (danmakuView != null) {
            removeView(danmakuView);
        }
        danmakuView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
