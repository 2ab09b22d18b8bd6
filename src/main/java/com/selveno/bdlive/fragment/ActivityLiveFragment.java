package com.selveno.bdlive.fragment;

import android.os.Bundle;

/** The event lives page of a category (the config's "category"). */
public class ActivityLiveFragment extends LiveListFragment {

    public static ActivityLiveFragment newInstance(Bundle bundle) {
        ActivityLiveFragment fragment = new ActivityLiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
