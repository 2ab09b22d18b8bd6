/*
 * Shows the newest posts of followed users as plain text rows in a ListView. initData first checks
 * sign-in. When signed out it shows UnLoginView and stops. When signed in it hides that view,
 * fetches the posts through RegionCircleApi on the IO scheduler, and rebuilds the rows on the main
 * scheduler. onResume loads again while the list is empty and the user is signed in, so a sign-in
 * finished on the login screen fills the list on return. The hint view opens the login screen when
 * tapped while signed out and acts as the empty-list message after a load.
 */
package com.selveno.bdregion.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovel.app.R;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.Theme;
import com.selveno.bdregioncircle.views.UnLoginView;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;
import circle.RegionCircleApi;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

/**
 * The region circle's "关注" tab: the newest posts of the users the signed-in user follows. Signed
 * out, it shows the sign-in guide (UnLoginView) and loads again when shown after a sign-in.
 */
public class RegionFollowFragment extends BaseFragment {
    private TextView hintView;
    private ListView listView;
    private UnLoginView unLoginView;
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public int getLayout() {
        return R.layout.fragment_region_follow;
    }

    @Override
    public void initViews(View view) {
        hintView = view.findViewById(R.id.follow_hint);
        listView = view.findViewById(R.id.follow_list);
        unLoginView = view.findViewById(R.id.unlogin_view);
        // The adapter wraps rows itself, so rows is changed in place and then announced with
        // notifyDataSetChanged instead of being replaced.
        adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        // The tap leads to login only while signed out; when signed in it does nothing.
        hintView.setOnClickListener(v -> {
            if (!UserStore.isLogin(v.getContext())) {
                AppRouter.toLogin(v.getContext());
            }
        });
    }

    @Override
    public void initData() {
        if (!UserStore.isLogin(activity)) {
            unLoginView.setVisibility(View.VISIBLE);
            return;
        }
        unLoginView.setVisibility(View.GONE);
        ApiClient.getInstance(activity).getRetrofit(false, false).create(RegionCircleApi.class).getFollowThemes()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<List<Theme>>>(activity) {
                    @Override
                    public void onResult(Result<List<Theme>> result) {
                        // Clearing first makes a reload replace the rows instead of appending to
                        // them; null data leaves the list empty, which then shows the hint.
                        rows.clear();
                        if (result.getData() != null) {
                            for (Theme theme : result.getData()) {
                                // Each post becomes one line: the author's name, a full-width
                                // colon, then the text.
                                rows.add(theme.getUserName() + "：" + theme.getContent());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        hintView.setText(R.string.shell_follow_empty);
                        // The empty-state hint shows only when the load produced no rows.
                        hintView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips resumes before initViews has bound the views, and rows.isEmpty
        // stops reloading once posts are showing.
        if (hintView != null && rows.isEmpty() && UserStore.isLogin(activity)) {
            initData();
        }
    }
}
