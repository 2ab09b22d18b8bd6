/*
 * Blurs with two box-filter passes over a copy of the pixels, first horizontal into a scratch
 * array and then vertical back. Together they average a square of side 2*radius+1.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;

/** Scales and blurs bitmaps (a box blur in memory). */
public class BlurUtil {

    /** The bitmap scaled to width x height (each at least 1 px). */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Clamps each side to 1 because createScaledBitmap rejects sizes of zero or below.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** A copy of bitmap blurred with the given radius in px. */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(src, tmp, w, h, radius, true);
        // The second pass reads the first pass's result and writes back into src, which is then
        // copied into a new bitmap; the source bitmap is not changed.
        boxPass(tmp, src, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(src, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it. With
                // r 2, pixel 0 averages pixels 0..2, so n is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // Using >>> keeps alpha unsigned; each channel is averaged separately and
                    // truncated by integer division.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }
}
