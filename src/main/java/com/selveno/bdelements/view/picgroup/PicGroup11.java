/*
 * Fixes PicGroupBase's grid at one row and one column, so setData shows only the first item.
 */
package com.selveno.bdelements.view.picgroup;

import android.content.Context;

/** The "1-1" picture group: one picture. */
public class PicGroup11 extends PicGroupBase {

    public PicGroup11(Context context) {
        super(context);
    }

    @Override
    protected int rows() {
        return 1;
    }

    @Override
    protected int columns() {
        return 1;
    }
}
