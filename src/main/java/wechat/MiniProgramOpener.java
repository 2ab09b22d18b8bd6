package wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import account.AccountManager;

/**
 * Opens a WeChat mini program through the WeChat SDK, with the app's WeChat app id.
 */
public class MiniProgramOpener {

    private final Context context;

    public MiniProgramOpener(Context context) {
        this.context = context;
    }

    /** Opens the released mini program userName (its gh_ id) at path ("" for its start page). */
    public void open(String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AccountManager.getInstance(context).getWxId());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
