/*
 * Shows one web page under a header bar. initData builds a LinkFragment whose "config" argument is
 * a JSON string holding a "link" address made from the configured host, then adds it to the frame
 * container through the child fragment manager. onInsetsChanged grows the header by the top
 * system-bar inset.
 */
package com.obrovel.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;

import com.obrovel.app.R;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.fragment.LinkFragment;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConfig;

public class SingleLinkFragment extends BaseFragment {
    public RelativeLayout headerLayout;

    @Override
    public int getLayout() {
        return R.layout.fragment_single_link;
    }

    @Override
    public void initArguments(Bundle arguments) {

    }

    @Override
    public void initViews(View v) {
        headerLayout = v.findViewById(R.id.title_container);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onInsetsChanged(WindowInsetsCompat insets) {
        Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int heightPX = getResources().getDimensionPixelSize(R.dimen.common_header_height);
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        // Height becomes the common header dimension plus the top inset, for example 48 + 24 = 72
        // px.
        lp.height = heightPX + systemInsets.top;
    }

    @Override
    public void initData() {
        LinkFragment url = new LinkFragment();
        JSONObject params = new JSONObject();
        try {
            // The address is https plus the host from AppConfig and a fixed path, stored under the
            // single "link" key.
            params.put("link", "https://"+ AppConfig.getInstance().getUrl()+"/NRpaisss/zq-list.html");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle args = new Bundle();
        args.putString("config", params.toString());
        args.putInt("id", 0);
        url.setArguments(args);
        // The child copies this fragment's in-main state and shares its autoRefresher listener.
        url.setInMain(isInMain());
        url.setListener(autoRefresher);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.frame, url);
        transaction.show(url);
        transaction.commit();
    }
}
