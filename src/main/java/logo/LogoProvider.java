package logo;

import android.graphics.Bitmap;

import com.selveno.bdarticles.ArticleSdkConfig;

/** The app's logo as the application handed it to the article module at start (null before). */
public class LogoProvider {
    private static final LogoProvider INSTANCE = new LogoProvider();

    public static LogoProvider getInstance() {
        return INSTANCE;
    }

    public Bitmap getLogoBitmap() {
        return ArticleSdkConfig.getInstance().getLogo();
    }
}
