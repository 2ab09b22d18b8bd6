package com.selveno.bdregionlive.entity;

import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;

/**
 * One entry of a live subject: a live room (type 0, its anchor) or a single session of one (any
 * other type, its anchor log).
 */
public class SubjectListItem {
    private int type;
    private LiveItem anchor;
    private PreLiveItem anchorLog;

    public int getType() {
        return type;
    }

    public LiveItem getAnchor() {
        return anchor;
    }

    public PreLiveItem getAnchorLog() {
        return anchorLog;
    }
}
