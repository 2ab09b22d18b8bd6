package com.selveno.fileselector.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Picks pictures or a video from the device through the system picker and hands them back to the
 * caller: pictures as "image_selects" (a list of Uris, at most max of them) with "type" 1, a video
 * as "image_selects" (one Uri) with "type" 2. The type asked for is 1 pictures, 2 one video, 0
 * either.
 */
public class ImageSelectActivity extends Activity {
    /** The request code the caller's onActivityResult sees. */
    public static final int REQUEST_SELECT = 37888;
    private static final int REQUEST_PICK = 1;

    private int max;
    private int type;

    /** Opens the picker for at most max pictures (type 1: pictures). */
    public static void startPicker(Activity activity, int max, int type) {
        activity.startActivityForResult(new Intent(activity, ImageSelectActivity.class)
                .putExtra("max", max).putExtra("type", type), REQUEST_SELECT);
    }

    /** Opens the picker for one item of the type (2: a video). */
    public static void start(Activity activity, int type) {
        startPicker(activity, 1, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = Math.max(1, getIntent().getIntExtra("max", 1));
        type = getIntent().getIntExtra("type", 1);
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(type == 2 ? "video/*" : type == 1 ? "image/*" : "*/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        if (type == 0) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        if (pick.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> images = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount() && images.size() < max; i++) {
                    images.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                images.add(data.getData());
            }
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else if (type == 2 || (type == 0 && isVideo(images.get(0)))) {
            setResult(RESULT_OK, new Intent().putExtra("type", 2).putExtra("image_selects", images.get(0)));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("type", 1).putParcelableArrayListExtra("image_selects", images));
        }
        finish();
    }

    private boolean isVideo(Uri uri) {
        String mime = getContentResolver().getType(uri);
        return mime != null && mime.startsWith("video/");
    }
}
