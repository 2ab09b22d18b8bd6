/*
 * onCreate builds an output address and starts the camera app, onSaveInstanceState keeps that
 * address across recreation, and onActivityResult returns it to the caller. Only one capture runs
 * per launch.
 */
package camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands a capture to the device's camera app: it writes into a file of the app's cache (shared
 * through the app's FileProvider), and the file's address goes back to the caller as "uri", with
 * "type" 1 for a video and 0 for a picture.
 */
public class CaptureActivity extends Activity {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MAX_SECONDS = "maxSeconds";
    private static final int REQUEST_CAMERA = 1;

    private Uri output;
    private boolean video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than exactly PICTURE counts as video, so RECORD, BOTH and a missing
        // extra all record.
        video = !MediaType.PICTURE.name().equals(getIntent().getStringExtra(EXTRA_TYPE));
        // When the activity is recreated, the camera app is already running, so only the address
        // is restored. Starting the capture again would open a second camera.
        if (savedInstanceState != null) {
            output = savedInstanceState.getParcelable("output");
            return;
        }
        File dir = new File(getCacheDir(), "capture");
        dir.mkdirs();
        // A millisecond timestamp gives each capture its own file name.
        File file = new File(dir, System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        // The authority must match the FileProvider declared as the package name plus ".provider",
        // or this call throws.
        output = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (video) {
            // With no EXTRA_MAX_SECONDS, recording is limited to 15 seconds.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, getIntent().getIntExtra(EXTRA_MAX_SECONDS, 15));
        }
        // With no camera app to answer the intent, the caller gets RESULT_CANCELED at once.
        if (intent.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("output", output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The returned Intent from the camera is ignored; the file written to the saved output
            // address is what goes back.
            setResult(RESULT_OK, new Intent().putExtra("uri", output).putExtra("type", video ? 1 : 0));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
