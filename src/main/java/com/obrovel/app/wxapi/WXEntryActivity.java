/*
 * Receives the results the WeChat SDK sends back to the app and turns them into follow-up work.
 * onCreate and onNewIntent pass the launching intent to the SDK through handleIntent2, which calls
 * back into onResp. Failures show a toast and close the activity. Share results report integral
 * configs and close after half a second. Auth results start a chain: exchange the code for an
 * access token, fetch the user profile, encrypt its unionid, then log in through LoginAuthView or
 * LoginManager. A missing phone binding opens UserPhoneBindActivity with the WeChat user. Network
 * calls run on an IO scheduler, deliver on the main thread and are tied to the activity lifecycle.
 */
package com.obrovel.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import auth.LoginManager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.selveno.bdbase.entity.AccessToken;
import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdprofile.activity.UserPhoneBindActivity;
import com.selveno.bdprofile.view.LoginAuthView;
import com.selveno.bdviews.loading.CenterLoadingDialog;
import com.obrovel.app.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import account.AccountManager;
import config.AppConfig;

import crypto.CryptoUtils;

import integral.IntegralReporter;

import iothread.IoScheduler;

import java.util.List;

import mainthread.MainScheduler;

import dispose.AutoDisposeHelper;

import toast.ToastUtil;

import wechat.WeChatApiService;
import wechat.WeChatHttpClient;
import wechat.WeChatManager;
import wechat.WeChatObserver;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    public LoginAuthView loginAuthView;
    public CenterLoadingDialog loadingDialog;

    public IWXAPI wxApi;
    /**
     * Null until the profile request succeeds. fetchUserInfo stores it through setWxUser, and
     * dispatchLogin and startPhoneBind read it.
     */
    public WXUser wxUser;
    public List<IntegralConfig> integralConfigs;

    /**
     * Created on the first loginWithUser call and reused afterwards.
     */
    public LoginManager bindManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_entry);

        // This is where wxApi is assigned, so onDestroy's unregisterApp depends on this call
        // having run.
        handleIntent2();

        ToastUtil.init(this);

        loginAuthView = (LoginAuthView) findViewById(R.id.auth_view);
    }

    @Override
    public void onDestroy() {
        wxApi.unregisterApp();

        if (loginAuthView != null) {
            loginAuthView.release();
        }

        super.onDestroy();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any error code other than the four handled here closes the activity without a message.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                ToastUtil.show("不支持错误");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.show("请授权或使用其他登录方式");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtil.show("已取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case 19:// 唤醒小程序
                        WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
                        break;
                    case 2:// 分享
                        // Loads integral configs with argument 4 and reports each returned
                        // config's id. A null or empty list reports nothing, and a load error is
                        // ignored.
                        showLoading("正在处理...");
                        new IntegralDataLoader(this).load(4, new IntegralDataLoader.IntegralCallback() {
                            @Override
                            public void onLoaded(List<IntegralConfig> list) {
                                integralConfigs = list;
                                if (integralConfigs != null && integralConfigs.size() > 0) {

                                    for (IntegralConfig integralConfig : integralConfigs) {
                                        IntegralReporter.report(WXEntryActivity.this, integralConfig.getId(), null, null);
                                    }
                                }
                            }

                            @Override
                            public void error() {
                            }
                        });
                        // 停留半秒钟
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                finish();
                            }
                        }, 500);
                        break;
                    case 1:// 授权登录
                        SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
                        // This one-time code is the only input to the token, profile and login
                        // chain.
                        String code = sendAuthResp.code;
                        showLoading("正在登录...");
                        requestAccessToken(code);
                        break;
                    default:
                        // Successful responses of any other type just close the activity.
                        finish();
                        break;
                }
                break;
            default:
                finish();
                break;
        }

    }

    /**
     * Fetches the API from WeChatManager and has it dispatch the activity's current intent to this
     * handler's onReq or onResp.
     */
    public final void handleIntent2() {
        wxApi = WeChatManager.get(
                this).getApi();
        wxApi.handleIntent(
                getIntent(),
                this);
    }

    /**
     * 获取微信AccessToken
     */
    public final void requestAccessToken(String code) {
        // Exchanges the auth code for an access token with the app's WeChat app id and secret.
        // "authorization_code" is the OAuth 2.0
        // grant type for this exchange. Results arrive on the main thread and are dropped with the
        // activity's lifecycle.
        WeChatHttpClient.getInstance().getRetrofit().create(WeChatApiService.class).getAccessToken(
                AccountManager.getInstance(this).getWxId(),
                AccountManager.getInstance(this).getWxSecret(),
                code,
                "authorization_code"
        )
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler
                        .get())
                .to(AutoDisposeHelper.bind(AndroidLifecycleScopeProvider.from(this))).subscribe(new WeChatObserver<AccessToken>(this) {
            @Override
            public void onFinished() {
            }

            @Override
            public void onResult(AccessToken accessToken) {
                // On success, the token's access token and openid feed fetchUserInfo. onFinished
                // does nothing.
                callFetchUserInfo(WXEntryActivity.this, accessToken.getAccess_token(), accessToken.getOpenid());
            }
        });
    }

    /**
     * Requests the profile for the given token and openid. The result is stored in wxUser before
     * dispatchLogin runs, because both login paths read that field.
     */
    public final void fetchUserInfo(String access_token, String openid) {
        WeChatHttpClient.getInstance().getRetrofit().create(WeChatApiService
                .class).getUserInfo(access_token, openid)
                .subscribeOn(IoScheduler
                        .get())
                .observeOn(MainScheduler
                        .get())
                .to(AutoDisposeHelper
                        .bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new WeChatObserver<WXUser>(this) {

                    @Override
                    public
                    void onFinished() {
                    }

                    @Override
                    public void onResult
                            (WXUser weChatUser) {

                        setWxUser(WXEntryActivity.this, weChatUser);
                        dispatchLoginStatic(WXEntryActivity.this);
                    }
                });
    }


    /**
     * 分发登录事件
     */
    public final void dispatchLogin() {
        // Replaces the unionid in place with its encrypted form before either login path sends the
        // user. Each run encrypts whatever value the field holds at that moment.
        wxUser.setUnionid(CryptoUtils
                .encrypt
                        (wxUser.getUnionid()));
        // Auth version 1 selects the LoginAuthView path. Any other value uses LoginManager.
        if (AppConfig.getInstance().getAuthVersion() == 1) {
            loginByAuthView();
        } else {
            loginWithUser();
        }
    }

    public final void startPhoneBind() {
        Intent intent = new Intent(WXEntryActivity.this, UserPhoneBindActivity.class);
        // Hands the whole WeChat user to the bind screen under the "user" extra.
        intent.putExtra("user", wxUser);
        startActivity(intent);
    }

    /**
     * 使用WxUser登录
     */
    public final void loginWithUser() {
        if (bindManager == null) {
            // The listener hides loading and closes the activity on finish. On login failure it
            // hides loading and shows the message.
            bindManager = new LoginManager(this, this, new LoginManager.LoginListener() {
                @Override
                public void error
                        (int code, String msg) {
                    // 515: 未绑定手机号
                    if (code == 515) {
                        // For this code, loading is hidden and the bind screen opens, but this
                        // listener does not close the activity.
                        dismissLoadingStatic(WXEntryActivity.this);
                        startPhoneBindStatic(WXEntryActivity.this);
                    } else {
                        // Other codes only show the message.
                        ToastUtil.show(msg);
                    }
                }

                @Override
                public void onLoginSuccess(User user) {
                }

                @Override
                public void finish() {

                    dismissLoadingStatic(WXEntryActivity.this);
                    WXEntryActivity.this.finish();
                }

                @Override
                public void onLoginFailed(String msg) {
                    dismissLoadingStatic(WXEntryActivity.this);
                    ToastUtil.show(msg);
                }
            });
        }
        bindManager.loginByWechat(wxUser);
    }

    public final void loginByAuthView() {
        // The listener is set before login so every result is caught. onError always shows the
        // message, hides loading and closes the activity. Only an exact match of the bind-phone
        // message also opens the bind screen, and that happens before the close.
        loginAuthView.setAuthListener(new LoginAuthView.AuthListener() {
            @Override
            public void onError(String
                                  msg) {
                ToastUtil.show(msg);
                dismissLoadingStatic(WXEntryActivity.this);

                if ("请绑定手机号！".equals(msg)) {
                    startPhoneBindStatic(WXEntryActivity.this);
                }

                WXEntryActivity.this.finish();
            }

            @Override
            public void onSuccess() {
            }



            @Override
            public void finish() {
                dismissLoadingStatic(WXEntryActivity.this);
                WXEntryActivity.this.finish();
            }
        });

        loginAuthView.login(wxUser);
    }

    /**
     * Each static helper below forwards to one instance member or field of the given activity. The
     * anonymous callbacks above reach the activity through several of them.
     */
    public static void startPhoneBindStatic(WXEntryActivity entryActivity) {
        entryActivity.startPhoneBind();
    }

    public static void dismissLoadingStatic(WXEntryActivity entryActivity) {
        entryActivity.dismissLoading();
    }

    public static void dispatchLoginStatic(WXEntryActivity entryActivity) {
        entryActivity.dispatchLogin();
    }

    public static void setWxUser(WXEntryActivity entryActivity, WXUser weChatUser) {
        entryActivity.wxUser = weChatUser;
    }

    public static void setIntegralConfigs(WXEntryActivity entryActivity, List<IntegralConfig> integralConfigs) {
        entryActivity.integralConfigs = integralConfigs;
    }

    public static void callFetchUserInfo(WXEntryActivity entryActivity, String access_token, String openid) {
        entryActivity.fetchUserInfo(access_token, openid);
    }

    public static List<IntegralConfig> getIntegralConfigs(
            WXEntryActivity entryActivity) {
        return entryActivity.integralConfigs;
    }

    private void showLoading(String msg) {
        // The dialog is built once with the fixed login title and then reused. Only the message
        // changes between the share and login flows.
        if (loadingDialog == null) {
            loadingDialog = new CenterLoadingDialog.Builder(this)
                    .setTitle("登录")
                    .create();
        }

        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void dismissLoading() {
        // The null check makes dismissing a no-op when no dialog has been shown.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent2 reads getIntent(), so the new intent must be stored first. Otherwise the
        // SDK would handle the earlier intent again.
        setIntent(intent);
        handleIntent2();
    }
}
