package loader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/** An image in the app's assets, by name, to decode (e.g. into an APNGDrawable) as often as needed. */
public class AssetFileSource {
    private final Context context;
    private final String assetName;

    public AssetFileSource(Context context, String assetName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.assetName = assetName;
    }

    /** A new stream of the asset; the caller closes it. */
    public InputStream open() throws IOException {
        return context.getAssets().open(assetName);
    }
}
