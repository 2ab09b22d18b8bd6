package com.selveno.bdbase.activity;

import android.os.Bundle;

import account.AccountManager;

/**
 * A screen anyone may open that follows the login state. loadContent runs initData; when the login
 * state changed while the screen was away (the user logged in or out elsewhere), onLoginChanged runs on
 * return, and after a login onLoginSuccess too. Unlike NeedLoginActivity it never sends to login itself.
 */
public abstract class CheckLoginActivity extends BaseActivity {

    /** When the content last saw the login state (ms). */
    public long loginCheckTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loginCheckTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    /** Screens of this kind find their views in initLayout, right after setting the layout. */
    @Override
    public void initViews() {
    }

    @Override
    public void loadContent() {
        initData();
    }

    /** Loads the content. */
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountManager accountManager = AccountManager.getInstance(this);
        if (created && accountManager.isLoginExpired(loginCheckTime)) {
            loginCheckTime = System.currentTimeMillis();
            onLoginChanged();
            if (accountManager.isLogin()) {
                onLoginSuccess();
            }
        }
    }

    public void onLoginChanged() {
    }

    public void onLoginSuccess() {
    }
}
