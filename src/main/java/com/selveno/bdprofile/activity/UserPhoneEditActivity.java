package com.selveno.bdprofile.activity;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import account.AccountManager;
import auth.UserApi;
import network.ApiClient;
import toast.ToastUtil;

/**
 * Changes the signed-in account's phone to a new one, proved by a code sent to the new phone; the
 * changed user is stored and the screen closes with RESULT_OK.
 */
public class UserPhoneEditActivity extends SmsFormActivity {
    public static void launchForResult(BaseActivity activity, ActivityResultCallback<ActivityResult> callback) {
        activity.launchActivity(new Intent(activity, UserPhoneEditActivity.class), callback);
    }

    @Override
    public String getFormTitle() {
        return "更换手机号";
    }

    @Override
    public boolean needsPassword() {
        return false;
    }

    @Override
    public int getCodeType() {
        return 1;
    }

    @Override
    public void submit(String phone, String code, String password) {
        UserApi api = ApiClient.getInstance(this).getRetrofit(false, false).create(UserApi.class);
        request(api.updatePhone(phone, code, smsToken), data -> {
            UserSave.saveUser(this, (User) data);
            AccountManager.getInstance(this).setUserChanged();
            ToastUtil.show("手机号已更换");
            setResult(RESULT_OK);
            finish();
        });
    }
}
