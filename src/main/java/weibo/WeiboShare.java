package weibo;

import android.app.Activity;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.util.UUID;

/** Shares a web page to Weibo through the Weibo SDK (its result returns to the screen's onActivityResult). */
public class WeiboShare {
    private final IWBAPI api;

    private WeiboShare(Activity activity) {
        api = WBAPIFactory.createWBAPI(activity);
    }

    public static WeiboShare getInstance(Activity activity) {
        return new WeiboShare(activity);
    }

    /** Shares the page at url with its title and text; icon is the page's picture address. */
    public void share(Activity activity, String title, String text, String url, String icon) {
        WebpageObject page = new WebpageObject();
        page.identify = UUID.randomUUID().toString();
        page.title = title;
        page.description = text;
        page.actionUrl = url;
        page.defaultText = text;
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.mediaObject = page;
        api.shareMessage(activity, message, false);
    }
}
