package playback;

import android.net.Uri;

/**
 * A program to play from a channel's stream: the stream address, the program's start and end
 * (seconds) and the authorisation key. The live address carries the key; the replay address also
 * names the program's start and end; the time-line address asks for the whole shift window.
 */
public class PlayInfo {
    private final String url;
    private final long start;
    private final long end;
    private String key;
    private String title;

    public PlayInfo(String url, long start, long end, String key) {
        this.url = url;
        this.start = start;
        this.end = end;
        this.key = key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The stream address as given, without the key. */
    public String getOriginUrl() {
        return url;
    }

    /** The live address with the key. */
    public String getUrl() {
        return build(false).toString();
    }

    /** The replay address: the program's start and end with the key. */
    public String getUrlAuth() {
        return build(true).toString();
    }

    /** The time-line (time-shift) address of the program's stream with the key. */
    public String getTimelineUrl() {
        return Uri.parse(getUrl()).buildUpon().appendQueryParameter("timeline", "1").build().toString();
    }

    /** The program's start, in seconds. */
    public long getLivestart() {
        return start;
    }

    private Uri build(boolean replay) {
        Uri.Builder builder = Uri.parse(url == null ? "" : url).buildUpon();
        if (replay) {
            builder.appendQueryParameter("starttime", String.valueOf(start))
                    .appendQueryParameter("endtime", String.valueOf(end));
        }
        if (key != null) {
            builder.appendQueryParameter("auth_key", key);
        }
        return builder.build();
    }
}
