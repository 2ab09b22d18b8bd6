package font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's text font, loaded once from the assets (fonts/app_font.ttf). init loads it; the
 * FontTextViews call init, so it is ready once a screen with one has been built. Before that, and
 * when the file cannot be read, the system default is used.
 */
public final class FontManager {
    public static final String FONT_ASSET = "fonts/app_font.ttf";
    private static final FontManager INSTANCE = new FontManager();

    private Typeface typeface;
    private Typeface typefaceBold;

    private FontManager() {
    }

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (typeface != null) {
            return;
        }
        try {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
        } catch (RuntimeException e) {
            typeface = Typeface.DEFAULT;
        }
        typefaceBold = Typeface.create(typeface, Typeface.BOLD);
    }

    public synchronized Typeface getTypeface() {
        return typeface != null ? typeface : Typeface.DEFAULT;
    }

    public synchronized Typeface getTypefaceBold() {
        return typefaceBold != null ? typefaceBold : Typeface.DEFAULT_BOLD;
    }
}
