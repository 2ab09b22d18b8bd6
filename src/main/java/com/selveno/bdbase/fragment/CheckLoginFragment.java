package com.selveno.bdbase.fragment;

import android.os.Bundle;
import android.view.View;

import account.AccountManager;

/**
 * A fragment that follows the login state: when it changed while the fragment was away (the user
 * logged in or out elsewhere), onLoginStateChanged runs on return, and after a login onLoginSuccess too.
 */
public abstract class CheckLoginFragment extends BaseFragment {

    /** When the content last saw the login state (ms). */
    public long loginCheckTime;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loginCheckTime = System.currentTimeMillis();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loginCheckTime == 0) {
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(requireContext());
        if (accountManager.isLoginExpired(loginCheckTime)) {
            loginCheckTime = System.currentTimeMillis();
            onLoginStateChanged();
            if (accountManager.isLogin()) {
                onLoginSuccess();
            }
        }
    }

    public void onLoginStateChanged() {
    }

    public void onLoginSuccess() {
    }
}
