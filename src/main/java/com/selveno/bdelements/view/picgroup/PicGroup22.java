package com.selveno.bdelements.view.picgroup;

import android.content.Context;

/** The "2-2" picture group: two rows of two pictures. */
public class PicGroup22 extends PicGroupBase {

    public PicGroup22(Context context) {
        super(context);
    }

    @Override
    protected int rows() {
        return 2;
    }

    @Override
    protected int columns() {
        return 2;
    }
}
