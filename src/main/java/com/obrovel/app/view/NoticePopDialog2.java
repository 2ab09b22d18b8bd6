package com.obrovel.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.obrovel.app.R;
import com.selveno.bdviews.dialog.BaseDialog;

import app.router.AppRouter;

/**
 * A notice pop-up: the notice text, a "查看详情" button that opens its link in the app (shown only
 * when the notice has one) and a close button.
 */
public class NoticePopDialog2 extends BaseDialog {
    private final TextView textView;
    private final TextView detailView;
    private String url;

    public NoticePopDialog2(Context context) {
        super(context);
        setContentView(R.layout.dialog_notice_pop);
        setupWindow(false, Gravity.CENTER);
        textView = findViewById(R.id.notice_text);
        detailView = findViewById(R.id.notice_detail);
        detailView.setOnClickListener(v -> {
            dismiss();
            AppRouter.openLinkAuto(url, getContext());
        });
        findViewById(R.id.notice_close).setOnClickListener(v -> dismiss());
    }

    public void setNotice(String text, String url) {
        this.url = url;
        textView.setText(text);
        detailView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }
}
