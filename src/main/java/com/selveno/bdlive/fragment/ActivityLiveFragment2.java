package com.selveno.bdlive.fragment;

import android.os.Bundle;

/** The event lives page, second layout of the page type: the lives of the config's "category". */
public class ActivityLiveFragment2 extends LiveListFragment {

    public static ActivityLiveFragment2 newInstance(Bundle bundle) {
        ActivityLiveFragment2 fragment = new ActivityLiveFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }
}
