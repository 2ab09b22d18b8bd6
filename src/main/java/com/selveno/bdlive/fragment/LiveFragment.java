/*
 * The settings are read from the page's JSON config in initArguments, and the TVProgramView is
 * found in initViews. initData then hands the settings to the view's loadPrograms, which does the
 * rest. Subclasses override initArguments and set the fields after super.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.View;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.view.TVProgramView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A live page of the channels of the config's "group_id" (a grid of "count_per_line" columns, the
 * programs on air shown when "program" is 1); a tap opens the channel.
 */
public class LiveFragment extends PageFragment {
    public TVProgramView channels;
    public String groupId;
    public boolean showProgram = true;
    public int countPerLine = 2;

    public static LiveFragment newInstance(Bundle bundle) {
        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_live;
    }

    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The optX calls never throw, so only an invalid config reaches the catch. Then, as when
        // there is no config, the field defaults stay: no group, programs shown, two per line.
        if (pageConfig != null) {
            try {
                JSONObject json = new JSONObject(pageConfig);
                groupId = json.optString("group_id", null);
                // A missing key counts as 1; any other number hides the programs.
                showProgram = json.optInt("program", 1) == 1;
                countPerLine = json.optInt("count_per_line", 2);
            } catch (JSONException ignored) {
            }
        }
    }

    @Override
    public void initViews(View view) {
        channels = view.findViewById(R.id.live_channels);
    }

    @Override
    public void initData() {
        // Needs initViews to have run first, since channels is null until then.
        channels.loadPrograms(groupId, showProgram, countPerLine, 1);
    }
}
