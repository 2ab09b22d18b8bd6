/*
 * Loads a region's lives in one request and shows them in a two-column grid, with an empty notice
 * when there are none. forRegion stores the region id in the arguments and the count callback on
 * the instance; initArguments reads the id back before initData uses it. A pull to refresh runs
 * initData again, which replaces the adapter's items rather than appending to them.
 */
package com.selveno.bdregionlive.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.adapter.SubjectLiveAdapter;
import com.selveno.bdregionlive.entity.SubjectListItem;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import api.RegionLiveApi;
import callback.LoadCallback;
import callback.PageCallback;
import network.ApiClient;
import request.CircleRequests;
import screen.ScreenUtil;
import toast.ToastUtil;

/**
 * A region's lives in two columns (the live tab of its main page, the past lives of its anchor's
 * page): its room while on air, then its replays, newest first; pull to refresh. Tells the page how
 * many there are.
 */
public class RegionLiveListFragment extends BaseFragment implements OnRefreshListener {
    /**
     * The fields are public, so the host page can reach the list and its views directly.
     */
    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView listView;
    public TextView emptyView;
    public SubjectLiveAdapter adapter;
    public String regionId;
    public PageCallback pageCallback;

    /**
     * The callback is kept as a plain field, not in the Bundle, so a fragment re-created from its
     * arguments alone has none; the null check in success covers that case.
     */
    public static RegionLiveListFragment forRegion(String regionId, PageCallback callback) {
        RegionLiveListFragment fragment = new RegionLiveListFragment();
        Bundle args = new Bundle();
        args.putString("regionId", regionId);
        fragment.setArguments(args);
        fragment.pageCallback = callback;
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_region_circle_list;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // With no arguments the region id stays null and is passed as is to the request.
        regionId = arguments == null ? null : arguments.getString("regionId");
    }

    @Override
    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.region_circle_refresh);
        listView = view.findViewById(R.id.region_circle_list);
        emptyView = view.findViewById(R.id.region_circle_empty);
        // The adapter is given the screen width in px, presumably to size its cards for two
        // columns.
        adapter = new SubjectLiveAdapter(activity, ScreenUtil.getScreenWidth(activity));
        listView.setLayoutManager(new GridLayoutManager(activity, 2));
        listView.setAdapter(adapter);
        // Load more is off because one request returns the whole list, so paging has nothing to
        // fetch.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        RegionLiveApi api = ApiClient.getInstance(activity).getRetrofit().create(RegionLiveApi.class);
        CircleRequests.run(activity, this, api.getRegionLives(regionId), new LoadCallback<List<SubjectListItem>>() {
            @Override
            public void success(List<SubjectListItem> data) {
                // The adapter is handed the new list as a whole, so a refresh shows exactly what
                // the server returned.
                adapter.setItems(data);
                emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                if (pageCallback != null) {
                    // The page is told the count of every loaded list, including 0 for an empty
                    // one.
                    pageCallback.onCountLoaded(data.size());
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // The refresh spinner is only stopped here, not in success or error.
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        initData();
    }
}
