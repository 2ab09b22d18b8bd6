package hot;

import android.graphics.Bitmap;

/**
 * Configuration of the "hot" (trending) pages: logo, app name, whether they are on, and their badge.
 */
public class HotConfig {
    private static final HotConfig INSTANCE = new HotConfig();

    private Bitmap logo;
    private String appName;
    private boolean enabled;
    private Bitmap hotBitmap;

    public static HotConfig getInstance() {
        return INSTANCE;
    }

    public void init(Bitmap logo, String appName, boolean enabled) {
        this.logo = logo;
        this.appName = appName;
        this.enabled = enabled;
    }

    public void setHotBitmap(Bitmap hotBitmap) {
        this.hotBitmap = hotBitmap;
    }
}
