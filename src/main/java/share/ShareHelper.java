package share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * Sharing from a screen. The Weibo SDK returns a share's outcome to the screen's onActivityResult; this
 * recognises that result and hands it to a WbShareCallback.
 */
public class ShareHelper {

    /** The request code the Weibo SDK starts its share screen with. */
    public static final int WEIBO_SHARE_REQUEST_CODE = 10001;

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public static ShareHelper getInstance(Activity activity) {
        return new ShareHelper(activity);
    }

    /**
     * Offers the page to the other apps that take shared text (the system share sheet): the title
     * and the link, with the description when there is one. pic is not sent (only text is shared).
     */
    public void share(Activity from, String title, String url, String desc, String pic) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, desc == null || desc.isEmpty() ? title + "\n" + url : title + "\n" + desc + "\n" + url);
        from.startActivity(Intent.createChooser(send, title));
    }

    /** True for the result of a Weibo share. */
    public boolean isShareResult(int requestCode, int resultCode, Intent data) {
        return requestCode == WEIBO_SHARE_REQUEST_CODE && data != null;
    }

    /** Reports the Weibo share result in data to callback (complete, cancel or error). */
    public void handleShareResult(Intent data, WbShareCallback callback) {
        IWBAPI api = WBAPIFactory.createWBAPI(activity);
        api.doResultIntent(data, callback);
    }
}
