package com.selveno.bdcircle.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.selveno.bdcircle.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * Bottom sheet of publishing choices. Made with a context alone it offers what to publish
 * (photos, a video or a long text: onPhotoClick, onVideoClick, onTextClick); made for media it
 * offers where to take them from (onCamera, onAlbum). A choice closes the sheet first; cancel
 * calls onCancel and every close calls onDismiss. Callers override the hooks they offer.
 */
public class DialogChoosePhoto extends BaseDialog {
    private final boolean media;

    public DialogChoosePhoto(Context context) {
        this(context, false);
    }

    /** media true: the camera and album choices. */
    public DialogChoosePhoto(Context context, boolean media) {
        super(context, com.selveno.bdviews.R.style.BottomSheetDialogStyle);
        this.media = media;
        setContentView(R.layout.dialog_choose_photo);
        setupWindow(true, Gravity.BOTTOM);
        setOnDismissListener(dialog -> onDismiss());
        bind(R.id.choose_photo, this::onPhotoClick);
        bind(R.id.choose_video, this::onVideoClick);
        bind(R.id.choose_text, this::onTextClick);
        bind(R.id.choose_camera, this::onCamera);
        bind(R.id.choose_album, this::onAlbum);
        bind(R.id.choose_cancel, this::onCancel);
        refresh();
    }

    private void bind(int id, Runnable action) {
        findViewById(id).setOnClickListener(v -> {
            dismiss();
            action.run();
        });
    }

    /** Shows the choices of this sheet's kind again, ready to be shown anew. */
    public void refresh() {
        int publish = media ? View.GONE : View.VISIBLE;
        int source = media ? View.VISIBLE : View.GONE;
        findViewById(R.id.choose_photo).setVisibility(publish);
        findViewById(R.id.choose_video).setVisibility(publish);
        findViewById(R.id.choose_text).setVisibility(publish);
        findViewById(R.id.choose_camera).setVisibility(source);
        findViewById(R.id.choose_album).setVisibility(source);
    }

    public void onPhotoClick() {
    }

    public void onVideoClick() {
    }

    public void onTextClick() {
    }

    public void onCamera() {
    }

    public void onAlbum() {
    }

    public void onCancel() {
    }

    public void onDismiss() {
    }
}
