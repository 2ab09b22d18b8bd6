package com.selveno.bdelements.view.picgroup;

import android.content.Context;

/** The "2-1" picture group: two rows of one picture. */
public class PicGroup21 extends PicGroupBase {

    public PicGroup21(Context context) {
        super(context);
    }

    @Override
    protected int rows() {
        return 2;
    }

    @Override
    protected int columns() {
        return 1;
    }
}
