/*
 * Reuses all of LiveListFragment's loading and list, and only pins the category after the parent
 * has read the config.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;

/** The event lives page without categories: every live on show. */
public class ActivityLiveNoTypeFragment extends LiveListFragment {

    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Runs after super, so any "category" in the page config is overwritten with 0.
        category = 0;
    }

    public static ActivityLiveNoTypeFragment newInstance(Bundle bundle) {
        ActivityLiveNoTypeFragment fragment = new ActivityLiveNoTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
