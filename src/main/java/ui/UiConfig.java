package ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

/**
 * The app's look as the application sets it at start: logo, loading-dialog styles and the
 * loading animation.
 */
public class UiConfig {
    private static final UiConfig INSTANCE = new UiConfig();

    private Icon logoIcon;
    private Bitmap logoBitmap;
    private int loadingDialogStyle;
    private int loadingDialogStyle2;
    private int loadingDialogStyle3;
    private Drawable customLoading;

    public static UiConfig getInstance() {
        return INSTANCE;
    }

    public void setLogoIcon(Icon logoIcon) {
        this.logoIcon = logoIcon;
    }

    public void setLogoBitmap(Bitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
    }

    /** The three style resources of the loading dialogs. */
    public void setLoadingDialog(int style, int style2, int style3) {
        this.loadingDialogStyle = style;
        this.loadingDialogStyle2 = style2;
        this.loadingDialogStyle3 = style3;
    }

    public void setCustomLoading(Drawable customLoading) {
        this.customLoading = customLoading;
    }
}
