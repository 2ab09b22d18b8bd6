/*
 * Shows an account-and-security page for a logged-in user: the saved user's name and masked phone
 * number, plus entries that open the phone edit and password edit screens. initLayout binds the
 * views. initViews sends the user to login if there is no session and wires the back button.
 * loadAfterLogin reads the stored user and attaches the edit handlers. It also locks portrait when
 * unfolded, releases orientation when folded, and pads the page for the top inset.
 */
package com.selveno.bdprofile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;

import crypto.CryptoUtils;

import account.AccountManager;

import app.router.AppRouter;

import statusbar.StatusBarUtil;

/**
 * 账户与安全.
 */
public class AccountAndSaveActivity extends NeedLoginActivity {
    public TextView nameText;
    public TextView phoneText;

    public ImageView backButton;
    public User user;
    public RelativeLayout phoneEdit;
    public RelativeLayout pwdEdit;
    public LinearLayout pageOut;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because Android rejects
     * startActivity from such a context without it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountAndSaveActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        // The back button is wired only when a session exists; without one the method goes to
        // login and returns early.
        if (!AccountManager.getInstance(this).isLogin()) {
            AppRouter.toLogin(this);
            return;
        }
        backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_account_and_save);
        // 沉浸式状态栏
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        nameText = findViewById(R.id.name);
        phoneText = findViewById(R.id.phone_text);
        phoneEdit = findViewById(R.id.phone_edit);
        pwdEdit = findViewById(R.id.pwd_edit);
        backButton = findViewById(R.id.back_btn);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void onUnfolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void loadAfterLogin() {
        // The user is read from local storage on each call, so a null result means no saved user
        // even though the session check passed.
        user = UserSave.getUser(this);
        if (user == null) {
            AppRouter.toLogin(this);
            // Clears both edit handlers so the rows do nothing after the redirect to login.
            phoneEdit.setOnClickListener(null);
            pwdEdit.setOnClickListener(null);
            return;
        }
        nameText.setText(user.getName());
        String phone = CryptoUtils.decrypt(user.getPhone());
        // If decryption yields null, the phone text is left as the layout default. An 11-digit
        // number keeps digits 1 to 3 and 8 to 11, with four asterisks between them.
        if (phone != null) {
            // 手机号中间四位打码显示
            phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        }
        // The phone edit result is ignored by this empty callback, so the page does not refresh
        // the shown number when that screen returns.
        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPhoneEditActivity.launchForResult(AccountAndSaveActivity.this, new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {

                    }
                });
            }
        });
        pwdEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPasswordEditActivity.start(AccountAndSaveActivity.this);
            }
        });
    }

    @Override
    public void onTopInset(int topInset) {
        // Pushes the page content below the status bar, which initLayout made transparent.
        pageOut.setPadding(0, topInset, 0, 0);
    }

    private void onBackClick(View view) {
        finish();
    }
}
