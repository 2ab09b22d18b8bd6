package wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import account.AccountManager;
import toast.ToastUtil;

/**
 * The app's link to WeChat through the WeChat SDK, made with the app's WeChat app id: the IWXAPI
 * that WXEntryActivity hands WeChat's answers to, and the login request.
 */
public class WeChatManager {
    private final IWXAPI api;

    private WeChatManager(Context context) {
        String appId = AccountManager.getInstance(context).getWxId();
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
    }

    public static WeChatManager get(Context context) {
        return new WeChatManager(context);
    }

    public IWXAPI getApi() {
        return api;
    }

    /** Asks WeChat to authorise a login; WeChat answers WXEntryActivity with a login code. */
    public void sendAuth() {
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
