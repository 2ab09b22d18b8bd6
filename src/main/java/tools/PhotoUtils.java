package tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the system camera, gallery and crop screens for a result. The answers come to the
 * activity's onActivityResult under REQUEST_CAMERA, REQUEST_CROP and REQUEST_PICK.
 */
public final class PhotoUtils {
    public static final int REQUEST_CAMERA = 39169;
    public static final int REQUEST_CROP = 39170;
    public static final int REQUEST_PICK = 39171;

    private PhotoUtils() {
    }

    /** Takes a photo with the camera, which writes it to output. */
    public static void takePhoto(Uri output, Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Picks an image from the gallery; the result's data is its uri. */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** Crops source to width x height pixels (the same aspect) and writes the result to output. */
    public static void crop(Uri source, Uri output, Activity activity, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
