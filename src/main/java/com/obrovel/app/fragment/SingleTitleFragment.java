/*
 * Shows a pull-to-refresh column of element views loaded through a DataLoader, and reports scroll
 * activity to the inherited autoRefresher. initViews binds the views before initData starts the
 * idle-check scheduler, hooks the scroll listener and triggers the first load. Each successful
 * load replaces elements and rebuilds the column in refreshElements. Scroll events on the UI
 * thread stamp lastScrollTime, which the scheduler thread reads to decide when scrolling has
 * stopped. onDestroy shuts the scheduler down so the periodic check ends with the fragment.
 */
package com.obrovel.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.obrovel.app.R;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import loader.DataLoader;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import element.ElementViewFactory;

import toast.ToastUtil;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SingleTitleFragment extends ElementBaseFragment implements OnRefreshListener {
    public NestedScrollView scrollView;
    public LinearLayout contentLayout;
    public DataLoader dataLoader;
    public LoadingView loadingView;
    public CustomSmartRefreshLayout refreshLayout;
    public RelativeLayout headerLayout;
    public List elements;
    /**
     * Volatile because the scroll listener writes it on the UI thread while checkAutoRefresh reads
     * it on the scheduler thread.
     */
    public volatile long lastScrollTime;
    public ScheduledExecutorService scheduler;

    @Override
    public int getLayout() {
        return R.layout.fragment_single_title;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        super.initData();
        // Seeding with the current time delays the first idle report: the ticks at one and two
        // seconds see at most 2000 ms elapsed, so the first report comes on the tick near three
        // seconds.
        lastScrollTime = System.currentTimeMillis();
        // Checks once per second whether scrolling has stopped
        scheduler =  Executors.newScheduledThreadPool(1);
        scheduler.scheduleWithFixedDelay(this::checkAutoRefresh, 1, 1, TimeUnit.SECONDS);
        scrollView.setOnScrollChangeListener(this::onScrollChanged);
        setupDataLoader();
    }

    private void setupDataLoader() {
        // These callbacks serve every load this loader runs, whether started here, by
        // pull-to-refresh or by the error view's retry.
        dataLoader = new DataLoader(0, getActivity(), this, new DataLoader.ElementListCallback() {
            @Override
            public void onLoaded(List data) {
                elements = data;
                refreshElements();
            }
            @Override
            public void onNetError() {
                refreshLayout.finishRefresh();
                // The error view is appended to the column; a later successful load also removes
                // it, because refreshElements clears all views first.
                NetErrView errView = new NetErrView(getActivity());
                errView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        // Retry reloads with the same argument as the first load and removes only
                        // this error view.
                        dataLoader.load(2);
                        contentLayout.removeView(errView);
                    }
                });
                contentLayout.addView(errView);
            }
            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
            @Override
            public void finish() {
                refreshLayout.finishRefresh();
                // The loading view is hidden only while it is still visible, so later refreshes
                // skip the call.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }
        });
        // Only pull-to-refresh is enabled, and this fragment is its own listener, reloading
        // through onRefresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
        dataLoader.load(2);
    }

    // Reports an idle state once no scroll happened for two seconds
    private void checkAutoRefresh() {
        // Strictly greater than 2000 ms. Once idle, each later tick repeats the report until the
        // next scroll resets lastScrollTime.
        if (System.currentTimeMillis() - lastScrollTime > 2000) {
            if (autoRefresher != null) {
                autoRefresher.onScrollStateChanged(false, this);
            }
        }
    }

    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Both the factory and the refresher are inherited and may be null, so each use is
        // guarded.
        if (elementViewFactory != null) {
            elementViewFactory.getListener().onScroll();
        }
        // Each scroll event moves the idle deadline to two seconds after this moment and reports
        // scrolling as active.
        lastScrollTime = System.currentTimeMillis();
        if (autoRefresher != null) {
            autoRefresher.onScrollStateChanged(true, this);
        }
    }

    private void refreshElements() {
        // The column is rebuilt from scratch, so repeated loads never duplicate views.
        contentLayout.removeAllViews();
        for (Element element : (List<Element>) elements) {
            if (element == null) {
                continue;
            }
            // Header and footer are built before the content check but are added only when a
            // content view exists, so an element without one adds nothing.
            View headerView = ElementViewFactory.createHeaderView(element, activity);
            View contentView = elementViewFactory.createView(element, activity, contentLayout);
            View footerView = ElementViewFactory.createFooterView(element, activity);
            if (contentView == null) {
                continue;
            }
            if (headerView != null) {
                contentLayout.addView(headerView);
            }
            contentLayout.addView(contentView);
            if (footerView != null) {
                contentLayout.addView(footerView);
            }
        }
        // After a rebuild, the content layout is made focusable and given focus.
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
        contentLayout.requestFocus();
    }

    @Override
    public void initViews(View parent) {
        contentLayout = (LinearLayout) parent.findViewById(R.id.content);
        loadingView = (LoadingView) parent.findViewById(R.id.progress);
        scrollView = (NestedScrollView) parent.findViewById(R.id.scroll);
        refreshLayout = (CustomSmartRefreshLayout) parent.findViewById(R.id.refresh_layout);
        headerLayout =(RelativeLayout) parent.findViewById(R.id.title);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        dataLoader.load(2);
    }

    @Override
    public void onInsetsChanged(WindowInsetsCompat insetsCompat) {
        // Header height includes the status bar inset
        Insets statusBarInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.LayoutParams statusBarLayoutParams = headerLayout.getLayoutParams();
        // Only the height field of the existing params object is changed; for example, a 63 px top
        // inset plus a 144 px header dimension gives 207 px.
        statusBarLayoutParams.height = statusBarInsets.top + getResources().getDimensionPixelSize(R.dimen.common_header_height);
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            // shutdown stops further fixed-delay runs of the idle check.
            scheduler.shutdown();
        }
        super.onDestroy();
    }
}
