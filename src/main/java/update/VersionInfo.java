package update;

/**
 * A released version of the app: its number, name, what is new and where to download it, with
 * the notice the answer carries, if any.
 */
public class VersionInfo {
    private int versionCode;
    private String versionName;
    private String description;
    private String downloadUrl;
    private Notice notice;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** The notice sent along with the answer, or null. */
    public Notice getNotice() {
        return notice;
    }

    /** A notice for the users: its text and the link it opens. */
    public static class Notice {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }
}
