/*
 * Lists a region's fans, fetched from FansPresenter a page at a time and appended to the adapter.
 * The first page comes from loadContent and later ones from the scroll listener once the list
 * reaches its end; both go through loadNext. The loading and hasMore flags there keep at most one
 * request running and stop paging after a short page. The presenter callback advances page and
 * appends rows, and its finish callback clears loading. FollowEvents from EventBus flip a fan's
 * follow mark; the registration made in initViews is undone in onDestroy.
 */
package com.selveno.bdregion.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.RegionFansAdapter;

import java.util.List;

import event.FollowEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import presenter.FansPresenter;
import toast.ToastUtil;

/** The fans of a region (extra "regionId"), loaded a page at a time as the list reaches its end. */
public class RegionFansActivity extends BaseActivity {
    private static final int PAGE_SIZE = 20;

    private RecyclerView listView;
    private RegionFansAdapter adapter;
    private FansPresenter fansPresenter;
    private String regionId;
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;

    public static void start(Context context, String regionId) {
        Intent intent = new Intent(context, RegionFansActivity.class);
        intent.putExtra("regionId", regionId);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_region_fans);
        listView = findViewById(R.id.fans_list);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    @Override
    public void initViews() {
        regionId = getIntent().getStringExtra("regionId");
        adapter = new RegionFansAdapter(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, and this
                // holds for every scroll event at the bottom, so it relies on loadNext's guard to
                // skip repeats.
                if (!recyclerView.canScrollVertically(1)) {
                    loadNext();
                }
            }
        });
        fansPresenter = new FansPresenter(this, this, new FansPresenter.FansCallback() {
            @Override
            public void onLoaded(List fans, int count) {
                // A page below PAGE_SIZE is taken as the last one: a count of 20 keeps paging on,
                // while 13 makes every later loadNext return at once.
                hasMore = count >= PAGE_SIZE;
                // page advances only here, so after an error the same page is asked for again on
                // the next scroll.
                page++;
                adapter.addItems(fans);
            }

            @Override
            public void error(int errorCode, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                // Without this reset loading would stay true and loadNext would never request
                // again.
                loading = false;
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadContent() {
        loadNext();
    }

    private void loadNext() {
        // This guard drops duplicate bottom-of-list triggers while a request is running and stops
        // requests once the last page has arrived.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        fansPresenter.load(regionId, page, PAGE_SIZE);
    }

    /** A fan followed from the list shows as followed. */
    @Subscribe
    public void onFollowEvent(FollowEvent event) {
        adapter.toggleFollow(event.getId());
    }

    @Override
    public void onDestroy() {
        // Unregisters to match the register call in initViews, so the bus drops this activity when
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
