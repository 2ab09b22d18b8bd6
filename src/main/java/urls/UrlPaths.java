package urls;

/**
 * Paths and styles of the app's web pages on the backend host.
 */
public class UrlPaths {
    /** Which set of page paths the app uses; the application sets it at start. */
    public static int mode;

    /** 1: the detail screens' second look (VideoDetailActivity2, the second comment bar). */
    public static int uiStyle;

    /** 1: the article page's second layout. */
    public static int layoutStyle;

    /** The share page of an article (web link with ?id=&divcol=). */
    public static String getShareAddress() {
        return "/NRpaisss/share/article.html";
    }

    /** The share page of an album article (type 6). */
    public static String getShareArticleAlbumAddress() {
        return "/NRpaisss/share/album.html";
    }

    public static String getShareVideoAddress() {
        return "/NRpaisss/share/video.html";
    }

    /** The share page of a short video. */
    public static String getShortShareAddress() {
        return "/NRpaisss/share/short.html";
    }

    public static String getShareAudioAddress() {
        return "/NRpaisss/share/audio.html";
    }

    /** The digital (szln) article page, which is also its share page. */
    public static String getDigitalAddress() {
        return "/NRpaisss/digital/article.html";
    }
}
