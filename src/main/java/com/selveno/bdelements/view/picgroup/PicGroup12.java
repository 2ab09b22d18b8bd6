package com.selveno.bdelements.view.picgroup;

import android.content.Context;

/** The "1-2" picture group: one row of two pictures. */
public class PicGroup12 extends PicGroupBase {

    public PicGroup12(Context context) {
        super(context);
    }

    @Override
    protected int rows() {
        return 1;
    }

    @Override
    protected int columns() {
        return 2;
    }
}
