package com.selveno.bdlive.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/** The radio channels of one or more groups, one per row, each with its program on air when shown. */
public class BroadcastProgramView extends TVProgramView {

    public BroadcastProgramView(Context context) {
        this(context, null);
    }

    public BroadcastProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadPrograms(String groupIds, boolean showProgram) {
        loadPrograms(groupIds, showProgram, 1, 1);
    }
}
