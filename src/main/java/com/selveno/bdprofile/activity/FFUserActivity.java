/*
 * Builds the screen from the intent extras: type picks both the adapter and the request, userId
 * names whose list is loaded, and name goes into the title. One request for the first page of up
 * to 100 users fills the chosen adapter, or shows the empty text when the list comes back empty. A
 * failed response only shows its message.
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
import com.selveno.bdprofile.adapter.FansAdapter;
import com.selveno.bdprofile.adapter.FollowAdapter;
import com.selveno.bdprofile.entity.UserSimple;

import java.util.List;

import auth.FollowApi;
import network.ApiClient;
import presenter.BasePresenter;
import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * A user's follows (extra "type" 1) or fans (0): extras "userId" and "name" (for the title). Each
 * row opens the user's page and can be followed or unfollowed.
 */
public class FFUserActivity extends BaseActivity {
    public static final int TYPE_FANS = 0;
    public static final int TYPE_FOLLOWS = 1;
    /**
     * Only the first page is loaded, so a user with more than 100 follows or fans shows the first
     * 100.
     */
    private static final int PAGE_SIZE = 100;

    public ImageView backBtn;
    public TextView titleText;
    public RecyclerView list;
    public TextView emptyText;
    public LinearLayout pageOut;
    public FollowAdapter followAdapter;
    public FansAdapter fansAdapter;
    public int type;
    public String userId;

    public static void start(BaseActivity activity, String userId, String name, int type, ActivityResultCallback<ActivityResult> callback) {
        activity.launchActivity(intent(activity, FFUserActivity.class, userId, name, type), callback);
    }

    /**
     * Builds the intent with the three extras for whatever screen class is passed, so another
     * screen reading the same extras can use it.
     */
    static Intent intent(BaseActivity activity, Class<?> screen, String userId, String name, int type) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra("userId", userId);
        intent.putExtra("name", name);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void initLayout() {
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
        // A missing type extra means follows; any value other than 1, such as 2, is treated as
        // fans.
        type = getIntent().getIntExtra("type", TYPE_FOLLOWS);
        userId = getIntent().getStringExtra("userId");
        String name = getIntent().getStringExtra("name");
        // The title is the name with a fixed joining character, then the fixed word for follows or
        // fans; with no name, only that word shows.
        titleText.setText((name == null ? "" : name + "的") + (type == TYPE_FOLLOWS ? "关注" : "粉丝"));
        backBtn.setOnClickListener(v -> finish());
        list.setLayoutManager(new LinearLayoutManager(this));
        // Exactly one adapter is created, and loadContent later tells the two cases apart by which
        // one is non-null.
        if (type == TYPE_FOLLOWS) {
            followAdapter = new FollowAdapter(this);
            list.setAdapter(followAdapter);
        } else {
            fansAdapter = new FansAdapter(this);
            list.setAdapter(fansAdapter);
        }
    }

    @Override
    public void loadContent() {
        FollowApi api = ApiClient.getInstance(this).getRetrofit(false, false).create(FollowApi.class);
        new BasePresenter(this, this) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() == null || result.getCode() != 200) {
                    ToastUtil.show(result.getMsg());
                    return;
                }
                // The list is taken as UserSimple without a check, so the response data must hold
                // those objects.
                List<UserSimple> users = (List<UserSimple>) result.getData();
                // followAdapter is set only for type 1, matching the getFollows request chosen
                // below.
                if (followAdapter != null) {
                    followAdapter.setData(users);
                } else {
                    fansAdapter.setData(users);
                }
                emptyText.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinish() {
            }
        }.execute(type == TYPE_FOLLOWS ? api.getFollows(userId, 1, PAGE_SIZE) : api.getFans(userId, 1, PAGE_SIZE));
    }

    @Override
    public void onTopInset(int topInset) {
        // The page is padded by the status bar height so the title row is not drawn under it.
        pageOut.setPadding(0, topInset, 0, 0);
    }
}
