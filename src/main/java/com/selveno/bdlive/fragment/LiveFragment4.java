package com.selveno.bdlive.fragment;

import android.os.Bundle;

/** The live page of a group's channels laid out one per row with their programs on air. */
public class LiveFragment4 extends LiveFragment {

    public static LiveFragment4 newInstance(Bundle bundle) {
        LiveFragment4 fragment = new LiveFragment4();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        countPerLine = 1;
        showProgram = true;
    }
}
