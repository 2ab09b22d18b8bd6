package com.selveno.bdplayer.pannel;

import android.content.Context;

/**
 * The controls of a video playing inside a list row: the standard controls, except that a tap on
 * the picture goes to the list's screen listener (which opens the video's page) instead of
 * toggling the bars.
 */
public class ControlPanelList extends ControlPanel {

    /** Hears taps on the picture of the row's video. */
    public interface ScreenInterface {
        void onScreenClick();
    }

    private ScreenInterface screenInterface;

    public ControlPanelList(Context context, String name) {
        super(context, name);
        setupViews();
        setupListeners();
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        setOnClickListener(v -> {
            if (screenInterface != null) {
                screenInterface.onScreenClick();
            }
        });
    }

    public void setScreenInterface(ScreenInterface screenInterface) {
        this.screenInterface = screenInterface;
    }

    /** Shows the cover until the video renders. */
    public void showCover() {
        showViews(cover);
    }

    @Override
    public void showControls() {
        super.showControls();
    }
}
