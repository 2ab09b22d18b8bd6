package com.selveno.bdlive.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A page element: the channels of a group in one row that scrolls sideways, under the element's title. */
public class SingleLineProgramView extends TVProgramView {

    public SingleLineProgramView(Context context) {
        super(context);
    }

    public void setData(String group, boolean needProgram, String title) {
        setTitle(title);
        loadPrograms(group, needProgram, 1, 1);
    }

    @Override
    public RecyclerView.LayoutManager layoutManager(int countPerLine) {
        return new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    }
}
