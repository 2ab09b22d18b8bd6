package com.selveno.bdprofile.activity;

import auth.LoginApi;
import network.ApiClient;
import toast.ToastUtil;

/**
 * Forgotten password: a code sent to the account's phone proves it, and a new password is set.
 */
public class ForgetPhoneCheckActivity extends SmsFormActivity {
    @Override
    public String getFormTitle() {
        return "找回密码";
    }

    @Override
    public boolean needsPassword() {
        return true;
    }

    @Override
    public void submit(String phone, String code, String password) {
        LoginApi api = ApiClient.getInstance(this).getRetrofit(false, false).create(LoginApi.class);
        request(api.resetPassword(phone, code, smsToken, password), data -> {
            ToastUtil.show("密码已重置，请重新登录");
            finish();
        });
    }
}
