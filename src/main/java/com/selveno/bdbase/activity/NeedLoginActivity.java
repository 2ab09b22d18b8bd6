/*
 * Gates content loading on login. loadContent sends a logged-out user to login and otherwise
 * records loginTime and calls loadAfterLogin. It runs again after a successful login result, after
 * the logged-elsewhere dialog is dismissed, and on resume when the account reports the login
 * expired since loginTime. On restart without a login, the page either closes or asks for login,
 * depending on autoFinish.
 */
package com.selveno.bdbase.activity;

import android.content.Intent;

import account.AccountManager;

import app.router.AppRouter;

/**
 * 需要登录的Activity
 */
public abstract class NeedLoginActivity extends BaseActivity {

    //返回页面时未登录是否直接关闭页面
    public boolean autoFinish = true;

    public long loginTime;

    @Override
    public void loadContent() {

        if (isNeedLogin() && !AccountManager.getInstance(this).isLogin()) {
            AppRouter.toLogin(this);
            return;
        }

        // loginTime is recorded only after the login check passes, and onResume compares against
        // it.
        loginTime = System.currentTimeMillis();

        loadAfterLogin();
    }

    @Override
    public  void onKickDismissed() {
        loadContent();
    }

    public abstract void loadAfterLogin();

    /** Whether loading waits for a login. */
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 65536 is the request code onRestart passes to toLoginForResult, and only a RESULT_OK
        // result reloads.
        if(requestCode==65536&& resultCode==RESULT_OK) {
            loadContent();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        //返回时未登录：关闭页面或跳转登录
        if (!AccountManager.getInstance(this).isLogin()) {
            if (autoFinish) {
                finish();
            } else {
                AppRouter.toLoginForResult(this, 65536);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //登录状态在页面加载后发生变化时重新加载
        if (AccountManager.getInstance(this).isLoginExpired(loginTime) && created) {
            loadContent();
        }
    }

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

}
