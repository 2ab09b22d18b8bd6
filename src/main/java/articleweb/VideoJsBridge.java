package articleweb;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.selveno.bdarticles.activity.ArticleBaseActivity;

/**
 * The article page's script interface ("ArticleJS"): the page tells when one of its videos scrolls
 * out of sight (so it can go on in a small floating player) and back in, and asks to subscribe to
 * the article's channel. Calls come on the WebView's script thread.
 */
public class VideoJsBridge {

    public interface VideoScrollListener {
        void onVideoScrollIn(String url);

        /** videoLocation 0: a landscape video, otherwise portrait; progress in seconds. */
        void onVideoScrollOut(String url, double progress, int videoLocation);
    }

    private final Context context;
    private VideoScrollListener videoScrollListener;

    public VideoJsBridge(Context context) {
        this.context = context;
    }

    public void setVideoScrollListener(VideoScrollListener videoScrollListener) {
        this.videoScrollListener = videoScrollListener;
    }

    @JavascriptInterface
    public void videoScrollIn(String url) {
        if (videoScrollListener != null) {
            videoScrollListener.onVideoScrollIn(url);
        }
    }

    @JavascriptInterface
    public void videoScrollOut(String url, double progress, int videoLocation) {
        if (videoScrollListener != null) {
            videoScrollListener.onVideoScrollOut(url, progress, videoLocation);
        }
    }

    /** The page's subscribe button; the result comes back to the page through subscribeBack. */
    @JavascriptInterface
    public void subscribeChannel(int channelId, boolean subscribed) {
        if (context instanceof ArticleBaseActivity) {
            ArticleBaseActivity activity = (ArticleBaseActivity) context;
            ((Activity) context).runOnUiThread(() -> activity.subscribeChannel(channelId, subscribed));
        }
    }
}
