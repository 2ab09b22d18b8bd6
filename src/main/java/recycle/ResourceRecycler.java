package recycle;

import com.bumptech.glide.Glide;

/**
 * Frees the app-wide resources when the main screen goes: the image loader's caches and threads
 * (they are set up again on the next image load).
 */
public final class ResourceRecycler {
    private ResourceRecycler() {
    }

    public static void release() {
        Glide.tearDown();
    }
}
