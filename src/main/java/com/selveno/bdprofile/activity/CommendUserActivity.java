/*
 * Loads up to 50 suggested users in one request when the screen opens and shows them in a list, or
 * the empty text when none come back. A tap on a row's follow button goes from the adapter to
 * FollowHelper, whose success callback flips that user's follow state in the adapter; errors show
 * as a toast.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.CommendUserAdapter;

import java.util.List;

import auth.FollowApi;
import auth.FollowHelper;
import network.ApiClient;
import presenter.BasePresenter;
import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * Users the signed-in user may want to follow; a row's follow button follows or unfollows them.
 */
public class CommendUserActivity extends BaseActivity {
    public ImageView backBtn;
    public TextView titleText;
    public RecyclerView list;
    public TextView emptyText;
    public LinearLayout pageOut;
    public CommendUserAdapter adapter;
    public FollowHelper followHelper;

    /**
     * Started for a result, so the opening screen's callback runs when this one closes.
     */
    public static void start(BaseActivity activity, ActivityResultCallback<ActivityResult> callback) {
        activity.launchActivity(new Intent(activity, CommendUserActivity.class), callback);
    }

    @Override
    public void initLayout() {
        // Uses the same layout as the follows and fans screen, so the view ids match.
        setContentView(R.layout.activity_ff_user);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        pageOut = findViewById(R.id.page_out);
        backBtn = findViewById(R.id.back_btn);
        titleText = findViewById(R.id.title);
        list = findViewById(R.id.list);
        emptyText = findViewById(R.id.empty_text);
    }

    @Override
    public void initViews() {
        // The title is fixed text, not built from any extra.
        titleText.setText("推荐关注");
        backBtn.setOnClickListener(v -> finish());
        adapter = new CommendUserAdapter(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        followHelper = new FollowHelper(new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess(String userId, int position) {
                // Rows are matched by user id rather than position, so every row with that id is
                // toggled.
                adapter.toggleFollowById(userId);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        }, this, this);
        // The adapter passes the row's id, from and reason on to FollowHelper unchanged.
        adapter.setCallback((id, from, reason) -> followHelper.follow(id, from, reason));
    }

    @Override
    public void loadContent() {
        new BasePresenter(this, this) {
            @Override
            public void onResult(Result result) {
                // A missing or non-200 code shows the server message and leaves the list and empty
                // text as they were.
                if (result.getCode() == null || result.getCode() != 200) {
                    ToastUtil.show(result.getMsg());
                    return;
                }
                List<?> users = (List<?>) result.getData();
                adapter.setData(users);
                emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(this).getRetrofit(false, false).create(FollowApi.class).getCommendUsers(1, 50));
    }

    @Override
    public void onTopInset(int topInset) {
        // The top inset pads the page so its content sits below the transparent status bar.
        pageOut.setPadding(0, topInset, 0, 0);
    }
}
