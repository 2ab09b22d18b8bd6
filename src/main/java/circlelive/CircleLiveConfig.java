package circlelive;

import android.graphics.Bitmap;

/**
 * Configuration of the circle lives: the package name, the logo and whether they are on.
 */
public class CircleLiveConfig {
    private static final CircleLiveConfig INSTANCE = new CircleLiveConfig();

    private String packageName;
    private Bitmap logo;
    private boolean circleLive;

    public static CircleLiveConfig getInstance() {
        return INSTANCE;
    }

    public void init(String packageName, Bitmap logo) {
        this.packageName = packageName;
        this.logo = logo;
    }

    public void setCircleLive(boolean circleLive) {
        this.circleLive = circleLive;
    }
}
