/*
 * shareWeb fetches the thumbnail on a background thread and then posts send to the main looper.
 * send builds a WeChat webpage message and sends it through an IWXAPI created with the account's
 * WeChat app id. Each call creates its own thread and API object, and nothing is kept between
 * shares.
 */
package share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import account.AccountManager;

/**
 * Shares a web page to WeChat (platform 0 a chat, 1 the moments) with a thumbnail fetched from
 * the picture address; without a picture the page goes without a thumbnail.
 */
public class ShareLauncher {
    private final Activity activity;

    private ShareLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ShareLauncher getInstance(Activity activity) {
        return new ShareLauncher(activity);
    }

    public void shareWeb(int platform, String title, String url, String desc, String img) {
        new Thread(() -> {
            Bitmap thumb = null;
            if (img != null && !img.isEmpty()) {
                try {
                    // Glide's submit(150, 150).get() blocks until the bitmap is ready, which is
                    // why it runs off the main thread. Any failure leaves thumb null, and the page
                    // is shared without an image.
                    thumb = Glide.with(activity.getApplicationContext()).asBitmap().load(img).submit(150, 150).get();
                } catch (Exception e) {
                    thumb = null;
                }
            }
            // A separate local is needed because thumb is reassigned, and the lambda can only
            // capture effectively final variables.
            Bitmap picture = thumb;
            new Handler(Looper.getMainLooper()).post(() -> send(platform, title, url, desc, picture));
        }).start();
    }

    private void send(int platform, String title, String url, String desc, Bitmap thumb) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AccountManager.getInstance(activity).getWxId());
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = desc;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // The time suffix keeps the transaction distinct for each request.
        request.transaction = "webpage" + System.currentTimeMillis();
        request.message = message;
        // Any platform value other than 1, not just 0, is sent to a chat.
        request.scene = platform == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(request);
    }
}
