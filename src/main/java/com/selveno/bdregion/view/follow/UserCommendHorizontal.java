package com.selveno.bdregion.view.follow;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.adapter.CommendAdapter;
import com.selveno.bdprofile.entity.CommendUserItem;

import java.util.List;

import auth.UserApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * A horizontal strip of recommended users (square cards with a follow button) loaded from the
 * backend's recommendation list. refresh reloads it; a follow made elsewhere reloads it too, so
 * the cards show the new follow state.
 */
public class UserCommendHorizontal extends RecyclerView {
    private final CommendAdapter adapter;

    public UserCommendHorizontal(Context context) {
        this(context, null);
    }

    public UserCommendHorizontal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        adapter = new CommendAdapter(context, 1, true);
        setAdapter(adapter);
    }

    /** Reloads the recommended users. */
    @SuppressWarnings("unchecked")
    public void refresh() {
        new BasePresenter(getContext(), null) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                    adapter.setData((List<CommendUserItem>) result.getData());
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(getContext()).getRetrofit(false, false)
                .create(UserApi.class).getRecommendedUsers());
    }

    /** Told after the follow state of userId changed: reloads the strip. */
    public void onFollowChanged(String userId) {
        refresh();
    }
}
