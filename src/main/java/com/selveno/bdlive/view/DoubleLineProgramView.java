package com.selveno.bdlive.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A page element: the channels of a group in two rows that scroll sideways, under the element's title. */
public class DoubleLineProgramView extends TVProgramView {

    public DoubleLineProgramView(Context context) {
        super(context);
    }

    public void setData(String group, boolean needProgram, String title) {
        setTitle(title);
        loadPrograms(group, needProgram, 2, 1);
    }

    @Override
    public RecyclerView.LayoutManager layoutManager(int countPerLine) {
        return new GridLayoutManager(getContext(), countPerLine, RecyclerView.HORIZONTAL, false);
    }
}
