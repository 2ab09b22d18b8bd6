package com.selveno.bdprofile.activity;

import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.entity.User;

import auth.LoginApi;
import auth.LoginManager;
import network.ApiClient;
import toast.ToastUtil;

/**
 * Binds a phone to a third-party sign-in that has none yet and signs the account in. Extras: "user"
 * (the WeChat user, unionid encrypted) from WXEntryActivity, or "bizSeq" and "idCardAuthData" (type
 * 1, an ID-card sign-in) from LoginPwdActivity.
 */
public class UserPhoneBindActivity extends SmsFormActivity {
    @Override
    public String getFormTitle() {
        return "绑定手机号";
    }

    @Override
    public boolean needsPassword() {
        return false;
    }

    @Override
    public void submit(String phone, String code, String password) {
        WXUser wxUser = (WXUser) getIntent().getSerializableExtra("user");
        LoginApi api = ApiClient.getInstance(this).getRetrofit(false, false).create(LoginApi.class);
        request(api.bindPhone(wxUser == null ? null : wxUser.getUnionid(), getIntent().getStringExtra("bizSeq"),
                getIntent().getStringExtra("idCardAuthData"), phone, code, smsToken), data -> {
            new LoginManager(this, this, new LoginManager.LoginListener() {
                @Override
                public void onLoginSuccess(User user) {
                    setResult(RESULT_OK);
                    UserPhoneBindActivity.this.finish();
                }

                @Override
                public void onLoginFailed(String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                }
            }).persistUserFromObject(data);
        });
    }
}
