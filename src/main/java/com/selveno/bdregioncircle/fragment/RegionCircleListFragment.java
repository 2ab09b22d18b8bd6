package com.selveno.bdregioncircle.fragment;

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

import data.CircleDataManager;
import loader.CircleListLoader;
import router.PoiLocator;
import toast.ToastUtil;

/**
 * The region circle's video feed (the circle tab): newest videos in two columns, page by page
 * (pull to refresh, scroll on to load more), with each video's distance from the device. A tap
 * plays the feed from that video.
 */
public class RegionCircleListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    public CustomSmartRefreshLayout refreshLayout;
    public RecyclerView listView;
    public TextView emptyView;
    public CircleListAdapter adapter;
    public CircleListLoader loader;

    @Override
    public int getLayout() {
        return R.layout.fragment_region_circle_list;
    }

    @Override
    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.region_circle_refresh);
        listView = view.findViewById(R.id.region_circle_list);
        emptyView = view.findViewById(R.id.region_circle_empty);
        adapter = new CircleListAdapter(activity, CircleDataManager.Source.ALL);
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
                if (page == 1) {
                    adapter.setItems(items);
                } else {
                    adapter.addItems(items);
                    if (!items.isEmpty()) {
                        CircleDataManager.getInstance().setPage(page + 1, CircleDataManager.Source.ALL);
                    }
                }
                refreshLayout.setEnableLoadMore(adapter.getItemCount() < total);
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }, this, activity);
        loader.load(1, 0);
        PoiLocator.LocationCallback service = PoiLocator.getInstance().getCallback();
        if (service != null) {
            service.locate(activity, "RegionCircleListFragment", new PoiLocator.LocationListener() {
                @Override
                public void success(CustomLocation location) {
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
        loader.load(1, 0);
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        loader.load(CircleDataManager.getInstance().getPage(CircleDataManager.Source.ALL), 0);
    }
}
