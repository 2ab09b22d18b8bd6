/*
 * Runs a phone-and-password login screen with registration, forgot-password and agreement links,
 * and finishes with RESULT_OK after a successful login. initLayout binds the views, initViews
 * wires the auth listener and clicks, and onClick dispatches to the flows. Password login splits
 * on the auth version: version 1 goes through authView with encrypted fields, and the others go
 * through a LoginManager built once. Code login is never opened here; toCodeLogin ends the screen
 * with result code 101, leaving the next step to the caller.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.LoginParam;
import com.selveno.bdprofile.view.LoginAuthView;
import com.selveno.bdviews.image.BaseImageView;

import app.router.AppRouter;

import auth.LoginManager;

import keyboard.KeyboardUtils;

import lifecycle.ActivityStackManager;

import config.AppConfig;

import toast.ToastUtil;

import validate.PhoneUtils;

import statusbar.StatusBarUtil;

import device.DeviceInfo2;

import crypto.CryptoUtils;

public class LoginPwdActivity2 extends BaseActivity implements View.OnClickListener {

    public BaseImageView closeBtn;
    public TextView registerText;
    public EditText phoneEdit;
    public EditText pwdEdit;
    public Button loginBtn;
    public TextView forgetText;
    public TextView codeLoginText;
    public TextView showBtn;
    public CheckBox agreeCheck;

    public TextView userAgreementText;
    public TextView privacyPolicyText;
    public LoginAuthView authView;
    public LoginManager loginManager;
    public boolean pwdVisible = false;

    public LinearLayout pageOut;

    public static final String LOGIN_PWD_ACTIVITY_NAME = LoginPwdActivity.class.getName();

    @Override
    public boolean isDeviceSafe() {
        if (ActivityStackManager.getInstance().hasActivity(LoginPwdActivity2.class.getName())) {
            return false;
        }
        return super.isDeviceSafe();
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void initViews() {
        // A message asking for code login ends this screen with result 101 instead of opening code
        // login. A user-not-found message opens registration over this screen.
        authView.setAuthListener(new LoginAuthView.AuthListener() {
            @Override
            public void onSuccess() {
                //登录成功
                dismissLoading();
                setResult(RESULT_OK);
                LoginPwdActivity2.this.finish();
            }

            @Override
            public void onError(String msg) {
                //登录失败
                dismissLoading();
                if("设备不一致，请使用手机号登录".equals(msg) || "双重验证登录".equals(msg)){
                    ToastUtil.show(msg);
                    toCodeLogin();
                } else if("用户不存在".equals(msg)){
                    ToastUtil.show("您尚未注册");
                    toRegister();
                }else {
                    ToastUtil.show(msg);
                }
            }

            @Override
            public void finish() {
                dismissLoading();
            }
        });

        registerText.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        showBtn.setOnClickListener(this);
        codeLoginText.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_login_pwd2);
        closeBtn = findViewById(R.id.close_btn);
        registerText = findViewById(R.id.register);
        phoneEdit = findViewById(R.id.phone);
        pwdEdit = findViewById(R.id.pwd);
        loginBtn = findViewById(R.id.login_btn);
        forgetText = findViewById(R.id.forget);
        codeLoginText = findViewById(R.id.code_login);
        showBtn = findViewById(R.id.show_btn);
        agreeCheck = findViewById(R.id.agree);
        userAgreementText = findViewById(R.id.user_agreement);
        privacyPolicyText = findViewById(R.id.privacy_policy);
        authView = findViewById(R.id.auth_view);
        pageOut = findViewById(R.id.page_out);
    }

    @Override
    public void onUnfolded() {
        //展开
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        //合上
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Toggles through setInputType, pairing TYPE_CLASS_TEXT with either the password or the
     * visible-password variation; the selection is not moved afterwards.
     */
    public final void togglePwdVisible() {
        if (pwdVisible) {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            showBtn.setText("显示");
            pwdVisible = false;
        } else {
            pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showBtn.setText("隐藏");
            pwdVisible = true;
        }
    }

    /**
     * Finishes with result code 101 and opens nothing, so whatever follows is up to the caller
     * that receives that code.
     */
    public final void toCodeLogin() {
        setResult(101);
        finish();
    }

    public final void toForgetPwd() {
        boolean isChecked = agreeCheck.isChecked();
        if(isChecked){
            Intent intent = new Intent(this, ForgetPhoneCheckActivity.class);
            startActivity(intent);
        }else {
            ToastUtil.show("请先同意用户协议和隐私政策");
        }
    }

    private void loginByPwd() {
        KeyboardUtils.hideKeyboard(loginBtn);
        // Both fields are trimmed, so " abc " is validated and sent as "abc"; a password made only
        // of spaces fails the empty check.
        String phone = phoneEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        if (phone.isEmpty()) {
            ToastUtil.show("手机号不能为空");
            return;
        }
        if (pwd.isEmpty()) {
            ToastUtil.show("密码不能为空");
            return;
        }
        boolean isPhone = PhoneUtils.isPhoneNumber(phone);
        if(!isPhone){
            ToastUtil.show("请输入正确的手机号");
            return;
        }
        boolean isChecked = agreeCheck.isChecked();
        if(!isChecked){
            ToastUtil.show("请先同意用户协议和隐私政策");
            return;
        }
        showLoading("正在登录...");
        // Version 1 routes through authView with encrypted fields; other versions pass the trimmed
        // plain values to doLogin.
        if(AppConfig.getInstance().getAuthVersion() == 1){
            LoginParam param = new LoginParam();
            param.setLoginType(0);
            param.setUsername(CryptoUtils.encrypt(phone));
            param.setPassword(CryptoUtils.encrypt(pwd));
            param.setDistinguish(CryptoUtils.encrypt(DeviceInfo2.getDeviceId(this, false)));
            param.setManufacturer(DeviceInfo2.getDeviceBrand());
            param.setEquipment(DeviceInfo2.getSystemModel());
            authView.login(param);
        }else {
            doLogin(phone, pwd);
        }
    }

    private void toRegister() {
        RegistActivity.launchForResult(this, new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

            }
        });
    }

    /**
     * Builds loginManager on the first call and reuses it; every call logs in with mode 1 and the
     * phone and password.
     */
    public final void doLogin(String phone, String pwd) {
        if(loginManager == null){
            loginManager = new LoginManager(this, this, new LoginManager.LoginListener() {
                @Override
                public void onLoginSuccess(User user) {
                    dismissLoading();
                    setResult(RESULT_OK);
                    LoginPwdActivity2.this.finish();
                }

                @Override
                public void onLoginFailed(String data) {
                    ToastUtil.show(data);
                }

                @Override
                public void error(int code, String errorMsg) {
                    dismissLoading();
                    // The two code checks are separate ifs, and the error text is toasted in every
                    // case, including after a redirect.
                    if (code == 2023) {
                        toCodeLogin();
                    }
                    if (code == 525) {
                        toRegister();
                    }
                    ToastUtil.show(errorMsg);
                }

                @Override
                public void finish() {
                    dismissLoading();
                }
            });
        }
        loginManager.login(1, phone, null, pwd, null);
    }

    @Override
    public void onClick(View v) {
        if(v == registerText) {
            toRegister();
        } else if(v == closeBtn) {
            // Close calls finish without setResult, so a launcher receives RESULT_CANCELED unless
            // a result was set earlier.
            finish();
        } else if(v == loginBtn) {
            loginByPwd();
        } else if(v == codeLoginText) {
            toCodeLogin();
        } else if(v == userAgreementText) {
            // Both links use the configured host and the same path, with type=0 for the agreement
            // and type=2 for the privacy page.
            String url = AppConfig.getInstance().getUrl();
            String urlStr = "https://" + url + "/NRpaisss/NRfx_yinsi2.html?type=0";
            AppRouter.openLink(urlStr, this, "用户协议");
        } else if(v == privacyPolicyText) {
            String url = AppConfig.getInstance().getUrl();
            String urlStr = "https://" + url + "/NRpaisss/NRfx_yinsi2.html?type=2";
            AppRouter.openLink(urlStr, this, "隐私政策");
        } else if(v == forgetText) {
            toForgetPwd();
        } else if(v == showBtn) {
            togglePwdVisible();
        }
    }

    @Override
    public void onDestroy() {
        // With no EventBus registration in this class, releasing authView is the only cleanup.
        if(authView != null){
            authView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Login is judged from UserStore's token rather than AccountManager. Any token other than
        // the empty string closes the screen with result code 200 instead of RESULT_OK.
        boolean isLogin = !"".equals(UserStore.getToken(this));
        if (isLogin) {
            setResult(200);
            finish();
        }
        super.onResume();
    }

    @Override
    public void onTopInset(int inset) {
        pageOut.setPadding(0,inset,0,0);
    }
}
