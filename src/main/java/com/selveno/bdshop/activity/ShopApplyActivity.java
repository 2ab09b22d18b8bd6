/*
 * Sends a shop application with the typed name, trimmed. start opens it for result under REQUEST;
 * nothing loads on open, and each tap on submit calls RegionCircleApi.applyShop through
 * CircleRequests. On success it toasts a fixed message, sets RESULT_OK and closes; on error it
 * toasts the message and stays open for another try. Back closes with no result set.
 */
package com.selveno.bdshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obrovel.app.R;
import com.selveno.bdbase.activity.BaseActivity;

import callback.LoadCallback;
import circle.RegionCircleApi;
import network.ApiClient;
import request.CircleRequests;
import toast.ToastUtil;

/**
 * Lets the signed-in user apply for a shop; after the backend took the application it returns
 * RESULT_OK (request 37379).
 */
public class ShopApplyActivity extends BaseActivity {
    public static final int REQUEST = 37379;

    public EditText nameEdit;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ShopApplyActivity.class), REQUEST);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_shop_apply);
        nameEdit = findViewById(R.id.shop_apply_name);
    }

    @Override
    public void initViews() {
        findViewById(R.id.shop_apply_back).setOnClickListener(v -> finish());
        findViewById(R.id.shop_apply_submit).setOnClickListener(v -> submit());
    }

    @Override
    public void loadContent() {
    }

    private void submit() {
        RegionCircleApi api = ApiClient.getInstance(this).getRetrofit(false, false).create(RegionCircleApi.class);
        // Surrounding spaces are trimmed; an empty name is not checked here and is sent as an
        // empty string.
        CircleRequests.run(this, this, api.applyShop(nameEdit.getText().toString().trim()), new LoadCallback<Object>() {
            @Override
            public void success(Object data) {
                ToastUtil.show("申请已提交，请等待审核");
                setResult(RESULT_OK);
                // Qualified so the activity closes, not the callback's own empty finish.
                ShopApplyActivity.this.finish();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
            }
        });
    }
}
