/*
 * Password change for the signed-in account. initViews runs the shared setup, then fills the phone
 * with the stored user's decrypted phone and locks the field, so the code goes to that number.
 * Codes are asked with type 1 instead of the default 0. submit sends the new password, the code
 * and the token from the last send, and closes on success.
 */
package com.selveno.bdprofile.activity;

import android.content.Context;
import android.content.Intent;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import auth.UserApi;
import crypto.CryptoUtils;
import network.ApiClient;
import toast.ToastUtil;

/**
 * Sets a new password for the signed-in account, proved by a code sent to the account's phone
 * (shown, not editable).
 */
public class UserPasswordEditActivity extends SmsFormActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, UserPasswordEditActivity.class));
    }

    @Override
    public void initViews() {
        super.initViews();
        User user = UserSave.getUser(this);
        if (user != null) {
            phoneEdit.setText(CryptoUtils.decrypt(user.getPhone()));
        }
        // Locked even when no user is stored; the phone then stays empty and onClick refuses both
        // send and submit.
        phoneEdit.setEnabled(false);
    }

    @Override
    public String getFormTitle() {
        return "修改密码";
    }

    @Override
    public boolean needsPassword() {
        return true;
    }

    @Override
    public int getCodeType() {
        return 1;
    }

    @Override
    public void submit(String phone, String code, String password) {
        UserApi api = ApiClient.getInstance(this).getRetrofit(false, false).create(UserApi.class);
        // The phone is not sent; updatePassword gets only the password, the code and smsToken.
        request(api.updatePassword(password, code, smsToken), data -> {
            ToastUtil.show("密码已修改");
            finish();
        });
    }
}
