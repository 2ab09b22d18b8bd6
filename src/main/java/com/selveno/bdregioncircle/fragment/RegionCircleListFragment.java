/*
 * forRegion stores the region, type and examine flag as arguments. initArguments turns them into a
 * source and records the query in CircleDataManager; without arguments the source stays ALL,
 * regionId is null and type is 0. initData builds the loader, loads page 1, and asks PoiLocator
 * for a fix that the adapter uses for distances. The loader callback fills or extends the adapter,
 * stores the next page for the source, and reports the total on page 1. onRefresh and onLoadMore
 * only choose the page, and finish ends both refresh states.
 */
package com.selveno.bdregioncircle.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.selveno.bdbase.entity.CustomLocation;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregioncircle.R;
import com.selveno.bdregioncircle.adapter.CircleListAdapter;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import callback.PageCallback;
import data.CircleDataManager;
import loader.CircleListLoader;
import router.PoiLocator;
import toast.ToastUtil;

/**
 * The region circle's video feed (the circle tab): newest videos in two columns, page by page
 * (pull to refresh, scroll on to load more), with each video's distance from the device. A tap
 * plays the feed from that video. On a region page (forRegion) it lists that region's videos, or
 * those waiting for review, and tells the page how many there are.
 */
public class RegionCircleListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView listView;
    public TextView emptyView;
    public CircleListAdapter adapter;
    public CircleListLoader loader;
    public String regionId;
    public int type;
    /**
     * This also keys the page counter kept in CircleDataManager and is handed to the adapter.
     */
    public CircleDataManager.Source source = CircleDataManager.Source.ALL;
    /**
     * Set directly in forRegion rather than through the Bundle, so a fragment rebuilt by the
     * system from its arguments has no callback; onSuccess checks for null.
     */
    public PageCallback pageCallback;

    /** A region's videos (type 0 newest first, 1 most played first), or with examine those under review. */
    public static RegionCircleListFragment forRegion(String regionId, int type, boolean examine, PageCallback callback) {
        RegionCircleListFragment fragment = new RegionCircleListFragment();
        Bundle args = new Bundle();
        args.putString("regionId", regionId);
        args.putInt("type", type);
        args.putBoolean("examine", examine);
        fragment.setArguments(args);
        fragment.pageCallback = callback;
        return fragment;
    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            regionId = arguments.getString("regionId");
            type = arguments.getInt("type");
            source = arguments.getBoolean("examine") ? CircleDataManager.Source.EXAMINE : CircleDataManager.Source.TAB;
            // Recording the query lets CircleDetailActivity's loadMore read the region and type
            // for this source through the data manager.
            CircleDataManager.getInstance().setQuery(source, regionId, type);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_region_circle_list;
    }

    @Override
    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.region_circle_refresh);
        listView = view.findViewById(R.id.region_circle_list);
        emptyView = view.findViewById(R.id.region_circle_empty);
        adapter = new CircleListAdapter(activity, source);
        listView.setLayoutManager(new GridLayoutManager(activity, 2));
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        loader = new CircleListLoader(new CircleListLoader.Callback() {
            @Override
            public void onSuccess(List items, int page, int total) {
                // Page 1 (the first load or a refresh) replaces the items; later pages append to
                // them.
                if (page == 1) {
                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                }
                if (!items.isEmpty()) {
                    // The next page is stored per source and only after a non-empty reply, so
                    // onLoadMore continues from there. For example, a non-empty page 2 stores 3.
                    CircleDataManager.getInstance().setPage(page + 1, source);
                }
                if (page == 1 && pageCallback != null) {
                    pageCallback.onCountLoaded(total);
                }
                // Load more stays enabled while fewer items are shown than the server's total. For
                // example, 20 of 45 keeps it on, and 45 of 45 turns it off.
                refreshLayout.setEnableLoadMore(adapter.getItemCount() < total);
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // Both are ended after success or error, whichever of them started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }, this, activity);
        load(1);
        PoiLocator.LocationCallback service = PoiLocator.getInstance().getCallback();
        if (service != null) {
            service.locate(activity, "RegionCircleListFragment", new PoiLocator.LocationListener() {
                @Override
                public void success(CustomLocation location) {
                    // The fix only feeds the adapter's distance display; on error no location is
                    // set.
                    adapter.setLocation(location.getLatitude(), location.getLongitude());
                }

                @Override
                public void error() {
                }
            });
        }
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        load(1);
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        // This continues from the page stored for the source by the last non-empty load.
        load(CircleDataManager.getInstance().getPage(source));
    }

    private void load(int page) {
        // For the plain feed, type is 0 and regionId is null; the examine flag follows the source.
        loader.load(page, type, regionId, source == CircleDataManager.Source.EXAMINE);
    }
}
