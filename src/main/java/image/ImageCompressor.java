package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Re-encodes pictures as JPEG at a quality (0-100), which drops what the source held beyond it. */
public final class ImageCompressor {
    private ImageCompressor() {
    }

    /** A new bitmap: bitmap encoded as JPEG at quality and decoded again; bitmap stays untouched. */
    public static Bitmap compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
