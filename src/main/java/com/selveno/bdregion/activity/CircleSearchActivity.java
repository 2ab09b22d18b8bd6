/*
 * Search screen with two tabs over one keyword. search fires three requests: the first page of
 * results, the first page of users, and a short user preview. A reply is dropped when the keyword
 * changed after it was asked. Each paged list keeps its last page and a more flag that is false
 * while a page is in flight and true again only after a full page. onEnd asks for the next page at
 * the bottom, follow flips the row in both user adapters, and showEmpty reruns after every
 * accepted reply and tab switch.
 */
package com.selveno.bdregion.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obrovel.app.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.adapter.SearchResultAdapter;
import com.selveno.bdregion.adapter.UserSearchAdapter;
import com.selveno.bdregion.adapter.UserSearchLoadingAdapter;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdregioncircle.activity.CircleDetailActivity;
import com.selveno.bdviews.list.LoadingRecyclerView;

import java.util.Collections;
import java.util.function.Consumer;

import api.RegionApi;
import auth.FollowApi;
import data.CircleDataManager;
import io.reactivex.rxjava3.core.Single;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

/**
 * Searches the region circle. "综合" shows the first users whose name holds the keyword above the
 * lives and circle videos whose title holds it (two columns); "用户" lists all those users. Both
 * lists load the next page when scrolled to the end. A tile opens the video, the live room or the
 * region page, a user row the user's page; a user can be followed from the row.
 */
public class CircleSearchActivity extends BaseActivity {
    /**
     * A page shorter than this ends paging: 20 items keep the more flag on, 13 turn it off.
     */
    private static final int PAGE_SIZE = 20;
    /** How many users "综合" shows. */
    private static final int FIRST_USERS = 3;

    public EditText inputView;
    public TextView emptyView;
    public TextView allTab;
    public TextView usersTab;
    public View allLayout;
    public RecyclerView resultList;
    public RecyclerView userList;
    public LoadingRecyclerView allUserList;
    public SearchResultAdapter resultAdapter;
    public UserSearchAdapter userAdapter;
    public UserSearchLoadingAdapter allUserAdapter;
    private RegionApi api;
    private String keyword;
    /**
     * Last page loaded into each list; the next scroll to the end asks for this page plus one.
     */
    private int resultPage;
    private int userPage;
    /**
     * False while a page is in flight, so repeated scroll events at the bottom don't request the
     * same page twice; before any search both stay false and scrolling loads nothing.
     */
    private boolean moreResults;
    private boolean moreUsers;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CircleSearchActivity.class));
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_circle_search);
    }

    @Override
    public void initViews() {
        inputView = findViewById(R.id.circle_search_input);
        emptyView = findViewById(R.id.circle_search_empty);
        allTab = findViewById(R.id.circle_search_tab_all);
        usersTab = findViewById(R.id.circle_search_tab_users);
        allLayout = findViewById(R.id.circle_search_all);
        resultList = findViewById(R.id.circle_search_list);
        userList = findViewById(R.id.circle_search_users);
        allUserList = findViewById(R.id.circle_search_user_list);
        api = ApiClient.getInstance(this).getRetrofit(false, false).create(RegionApi.class);
        resultAdapter = new SearchResultAdapter(this, this::openCircle);
        userAdapter = new UserSearchAdapter(this);
        // Both user adapters call follow, which flips the row in each, so the preview and the full
        // list agree.
        userAdapter.setCallback(this::follow);
        allUserAdapter = new UserSearchLoadingAdapter(this);
        allUserAdapter.setCallback(this::follow);
        resultList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        resultList.setAdapter(resultAdapter);
        userList.setLayoutManager(new LinearLayoutManager(this));
        userList.setAdapter(userAdapter);
        allUserList.setLayoutManager(new LinearLayoutManager(this));
        allUserList.setAdapter(allUserAdapter);
        // Checked on every scroll that reaches the bottom; the flag turns false on the first call,
        // so at most one request per page.
        onEnd(resultList, () -> {
            if (moreResults) {
                loadResults(resultPage + 1);
            }
        });
        onEnd(allUserList, () -> {
            if (moreUsers) {
                loadUsers(userPage + 1);
            }
        });
        allTab.setOnClickListener(v -> showTab(false));
        usersTab.setOnClickListener(v -> showTab(true));
        findViewById(R.id.circle_search_go).setOnClickListener(v -> search());
        findViewById(R.id.circle_search_back).setOnClickListener(v -> finish());
        // Opens on the combined tab; keyword is still null, so the empty text stays hidden.
        showTab(false);
    }

    @Override
    public void loadContent() {
    }

    private void search() {
        String text = inputView.getText().toString().trim();
        // A blank input leaves the current keyword and results as they are.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        keyword = text;
        loadResults(1);
        loadUsers(1);
        // The preview is its own page-1 request of FIRST_USERS rows, apart from loadUsers's full
        // pages.
        request(api.searchUsers(keyword, 1, FIRST_USERS), users -> {
            // text was captured when this search started; if a newer search replaced keyword, this
            // reply is stale and is dropped.
            if (!text.equals(keyword)) {
                return;
            }
            userAdapter.setItems(users);
            showEmpty();
        });
    }

    private void loadResults(int page) {
        moreResults = false;
        // Captured so a reply for an older keyword is recognised and dropped; a reply for the same
        // keyword searched again is still accepted.
        String asked = keyword;
        request(api.search(keyword, page, PAGE_SIZE), items -> {
            if (!asked.equals(keyword)) {
                return;
            }
            // Page 1 replaces the list, so a new search clears the old results; later pages
            // append.
            if (page == 1) {
                resultAdapter.setItems(items);
            } else {
                resultAdapter.addItems(items);
            }
            resultPage = page;
            // A full page is taken to mean more may follow, so an exact multiple of 20 costs one
            // extra request that comes back empty.
            moreResults = items.size() == PAGE_SIZE;
            showEmpty();
        });
    }

    private void loadUsers(int page) {
        moreUsers = false;
        String asked = keyword;
        request(api.searchUsers(keyword, page, PAGE_SIZE), users -> {
            if (!asked.equals(keyword)) {
                return;
            }
            if (page == 1) {
                allUserAdapter.setItems(users);
            } else {
                allUserAdapter.addItems(users);
            }
            userPage = page;
            moreUsers = users.size() == PAGE_SIZE;
            showEmpty();
        });
    }

    /** Follows the user, or unfollows when followed; the rows of both user lists change with it. */
    private void follow(String userId) {
        FollowApi followApi = ApiClient.getInstance(this).getRetrofit(false, false).create(FollowApi.class);
        // The same call with 1 is sent whatever the row shows; after a 200 answer the rows flip
        // locally, not from the reply's data.
        request(followApi.follow(userId, 1), followed -> {
            userAdapter.toggleFollow(userId);
            allUserAdapter.toggleFollow(userId);
        });
    }

    /** A circle video tile plays that video. */
    private void openCircle(int position, CircleSearchItem item) {
        // Only the tapped item is handed over, so the detail screen opens at index 0 of a one-item
        // list tagged with the SEARCH source.
        CircleDataManager.getInstance().setList(Collections.singletonList(resultAdapter.getCircleItem(position)),
                CircleDataManager.Source.SEARCH);
        CircleDetailActivity.start(this, 0, 0, CircleDataManager.Source.SEARCH.ordinal());
    }

    private void showTab(boolean users) {
        allTab.setSelected(!users);
        usersTab.setSelected(users);
        allLayout.setVisibility(users ? View.GONE : View.VISIBLE);
        allUserList.setVisibility(users ? View.VISIBLE : View.GONE);
        showEmpty();
    }

    /** After a search, the empty text shows when the shown tab found nothing. */
    private void showEmpty() {
        // On the users tab only the full user list counts; on the combined tab results and preview
        // count together, e.g. 0 results and 2 preview users is not empty.
        boolean none = usersTab.isSelected() ? allUserAdapter.getDataCount() == 0
                : resultAdapter.getItemCount() + userAdapter.getItemCount() == 0;
        // A null keyword means no search yet, so nothing is shown as empty.
        emptyView.setVisibility(keyword != null && none ? View.VISIBLE : View.GONE);
    }

    /** Runs more when the list is scrolled to its end. */
    private static void onEnd(RecyclerView list, Runnable more) {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) false means the bottom is reached; this can fire several
                // times there, which the callers' more flags absorb.
                if (!view.canScrollVertically(1)) {
                    more.run();
                }
            }
        });
    }

    /** Runs the request; the data of a 200 answer goes to onData, any other answer's message is shown. */
    private <T> void request(Single<Result<T>> call, Consumer<T> onData) {
        call.subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<T>>(this) {
                    @Override
                    public void onResult(Result<T> result) {
                        // getCode is checked for null before unboxing; a non-200 answer goes to
                        // onFailure with the server's message and onData is not called.
                        if (result.getCode() != null && result.getCode() == 200) {
                            onData.accept(result.getData());
                        } else {
                            onFailure(result.getMsg());
                        }
                    }
                });
    }
}
