/*
 * Builds the settings screen and wires each row to a shared service. The push switch reads and
 * writes its state through PushManager. The two document rows open one page on the configured
 * host, differing only in the type query value. The sign-out row is shown by loadContent only
 * while AccountManager reports a login. Signing out clears both user stores, resets the shared
 * user id and login flag, then closes the screen.
 */
package com.obrovel.app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.obrovel.app.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;

import account.AccountManager;
import app.router.AppRouter;
import config.AppConfig;
import push.PushManager;

/**
 * Settings: push notifications on or off (preferences "upush"/"open"), the user agreement and the
 * privacy policy, and signing out (shown while signed in).
 */
public class MySettingActivity extends BaseActivity {
    private static final String AGREEMENT_PAGE = "/NRpaisss/NRfx_yinsi2.html";

    /**
     * Without an Activity, such as an application or service context, a new task is needed to
     * start an activity, so the flag is added only then.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MySettingActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_setting);
    }

    @Override
    public void initViews() {
        findViewById(R.id.setting_back).setOnClickListener(v -> finish());
        CompoundButton push = findViewById(R.id.setting_push);
        // The listener is attached after setChecked, so setting the stored state here does not
        // write it straight back.
        push.setChecked(PushManager.getInstance().isEnabled(this));
        push.setOnCheckedChangeListener((button, checked) -> PushManager.getInstance().setEnabled(this, checked));
        findViewById(R.id.setting_agreement).setOnClickListener(v -> AppRouter.openLink(
                "https://" + AppConfig.getInstance().getUrl() + AGREEMENT_PAGE + "?type=0", this, "用户协议"));
        findViewById(R.id.setting_privacy).setOnClickListener(v -> AppRouter.openLink(
                "https://" + AppConfig.getInstance().getUrl() + AGREEMENT_PAGE + "?type=2", this, "隐私政策"));
        findViewById(R.id.setting_logout).setOnClickListener(v -> logout());
    }

    @Override
    public void loadContent() {
        findViewById(R.id.setting_logout).setVisibility(
                AccountManager.getInstance(this).isLogin() ? View.VISIBLE : View.GONE);
    }

    private void logout() {
        // Both stores are cleared before the id and login flag, so any screen that checks isLogin
        // after this finish sees a signed-out user.
        UserStore.clear(this);
        UserSave.clear(this);
        AppConfig.getInstance().setUserId("-");
        AccountManager.getInstance(this).setLogin(false);
        finish();
    }
}
