/*
 * Bottom dialog where an anchor enters a trailer's title and start time and publishes it. The
 * constructor inflates the layout, pins the window to the bottom, wires the save button and fills
 * the fields through update. save rejects a blank title or time and sends anchorId, title and the
 * time text to RegionCircleApi on the IO scheduler, handling the reply on the main scheduler. With
 * code 200 it shows a toast, passes the title and the time parsed with the pattern yyyy-MM-dd
 * HH:mm into epoch milliseconds to the listener, and closes. Any other code shows the backend's
 * message and leaves the dialog open with its text.
 */
package com.selveno.bdregion.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.dialog.BaseDialog;

import circle.RegionCircleApi;
import format.DateFormatter;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;
import toast.ToastUtil;

/**
 * Lets an anchor announce a coming live: its title and start time (yyyy-MM-dd HH:mm). "发布预告"
 * sends it and closes the window once the backend took it.
 */
public class PreviewEditBottomWindow extends BaseDialog {
    private final Activity activity;
    private final String anchorId;
    private final EditText titleView;
    private final EditText timeView;
    private PreviewEditListener listener;

    /** Told the title and start (epoch ms) of an announcement the backend took. */
    public interface PreviewEditListener {
        void onPreviewEdited(String describe, Long startTime);
    }

    /** title: the announcement being edited, null for a new one. */
    public PreviewEditBottomWindow(Activity activity, String anchorId, String title) {
        super(activity);
        this.activity = activity;
        this.anchorId = anchorId;
        setContentView(R.layout.dialog_preview_edit);
        setupWindow(true, Gravity.BOTTOM);
        titleView = findViewById(R.id.preview_title);
        timeView = findViewById(R.id.preview_time);
        findViewById(R.id.preview_save).setOnClickListener(v -> save());
        // update runs last because it writes to titleView and timeView, which are bound only on
        // the lines above.
        update(title);
    }

    /** Starts over with the given title (null: empty). */
    public void update(String title) {
        titleView.setText(title);
        // The time is cleared even when an existing title is passed in, so every edit needs a new
        // start time.
        timeView.setText(null);
    }

    public void setListener(PreviewEditListener listener) {
        this.listener = listener;
    }

    private void save() {
        String title = titleView.getText().toString().trim();
        String time = timeView.getText().toString().trim();
        // The check runs on the trimmed text, so input made only of spaces counts as empty and
        // nothing is sent.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(time)) {
            ToastUtil.show("请填写预告标题和开始时间");
            return;
        }
        ApiClient.getInstance(activity).getRetrofit(false, false).create(RegionCircleApi.class)
                .savePreview(anchorId, title, time)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<Object>>(activity) {
                    @Override
                    public void onResult(Result<Object> result) {
                        // Checking for null before comparing keeps a reply without a code from
                        // causing a NullPointerException when unboxed.
                        if (result.getCode() != null && result.getCode() == 200) {
                            ToastUtil.show("预告已发布");
                            // The listener is read when the reply arrives, so one set or cleared
                            // while the request is running takes effect.
                            if (listener != null) {
                                listener.onPreviewEdited(title, new DateFormatter(time, "yyyy-MM-dd HH:mm").getMilliSeconds());
                            }
                            // The dialog closes only on success, so after a failure the entered
                            // text remains for another attempt.
                            dismiss();
                        } else {
                            ToastUtil.show(result.getMsg());
                        }
                    }
                });
    }
}
