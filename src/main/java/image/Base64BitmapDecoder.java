package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** Decodes a picture written as Base64 text (the part after "base64," of a data: address). */
public class Base64BitmapDecoder {

    /** The picture, or null when the text is not Base64 or not a picture. */
    public static Bitmap decode(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
