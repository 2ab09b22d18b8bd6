package image;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/** Opens the system picture picker; the chosen picture's Uri comes back to the activity under request 39171. */
public final class GalleryPicker {
    public static final int REQUEST_CODE = 39171;

    private GalleryPicker() {
    }

    public static void open(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
