package com.selveno.tools.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry to the picture cropper: {@link #activity(Uri)} builds the request, start opens
 * {@link CropImageActivity} for result {@link #CROP_IMAGE_ACTIVITY_REQUEST_CODE}; the activity answers
 * RESULT_OK with the cropped picture or {@link #CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE} with the error,
 * both read with {@link #getActivityResult(Intent)}.
 */
public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_TITLE = "crop_title";
    static final String EXTRA_BUTTON = "crop_button";
    static final String EXTRA_GUIDELINES = "crop_guidelines";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_WIDTH = "crop_width";
    static final String EXTRA_HEIGHT = "crop_height";
    static final String EXTRA_ORIENTATION = "crop_orientation";
    static final String EXTRA_RESULT_URI = "crop_result_uri";
    static final String EXTRA_RESULT_ERROR = "crop_result_error";

    private CropImage() {
    }

    /** Starts a crop request for the picture at uri. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The cropper's answer in a result intent, or null when there is none. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.CropResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    /** The options of one crop request. */
    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder setActivityTitle(String title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(String title) {
            intent.putExtra(EXTRA_BUTTON, title);
            return this;
        }

        /** The crop frame's fixed width-to-height ratio. */
        public ActivityBuilder setAspectRatio(int x, int y) {
            intent.putExtra(EXTRA_ASPECT_X, x);
            intent.putExtra(EXTRA_ASPECT_Y, y);
            return this;
        }

        /** The cropped picture is scaled to this size in px. */
        public ActivityBuilder setRequestedSize(int width, int height) {
            intent.putExtra(EXTRA_WIDTH, width);
            intent.putExtra(EXTRA_HEIGHT, height);
            return this;
        }

        /** The cropper screen's orientation (an ActivityInfo SCREEN_ORIENTATION value). */
        public ActivityBuilder setRequestedOrientation(int orientation) {
            intent.putExtra(EXTRA_ORIENTATION, orientation);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
