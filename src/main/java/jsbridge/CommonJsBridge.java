package jsbridge;

import com.selveno.webview.MyWebView;

/**
 * The bridge every web page gets under the name "CommonJS", whatever its host (JSMethods is only
 * given to pages of white-listed hosts). It holds the page's web view.
 */
public class CommonJsBridge {
    private final MyWebView webView;

    public CommonJsBridge(MyWebView webView) {
        this.webView = webView;
    }
}
