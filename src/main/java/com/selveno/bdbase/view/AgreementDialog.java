/*
 * Builds a centered dialog that shows agreement text and four tappable text views: close, refuse,
 * privacy policy and user agreement. The body text comes from AgreementConfig. A non-empty list
 * replaces contentLayout's children with one bold paragraph per string; otherwise preLineView gets
 * a sentence built around the app name. Every click lands in onClick, which forwards close and
 * refuse to AgreementCallback and the two document links to LinkCallback, or opens a web page
 * through AppRouter when no LinkCallback is set. Both callbacks are read only at click time, so
 * they can be set any time after construction.
 */
package com.selveno.bdbase.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdbase.R;
import com.selveno.bdviews.dialog.BaseDialog;

import java.util.List;

import account.AccountManager;
import config.AppConfig;
import screen.ScreenUtil;
import util.AgreementConfig;
import app.router.AppRouter;

public class AgreementDialog extends BaseDialog implements View.OnClickListener {
    public Context context;
    public TextView userAgreementView;
    public TextView privacyPolicyView;
    public TextView closeView;
    public TextView refuseView;
    public TextView preLineView;
    public LinearLayout contentLayout;

    public AgreementDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout must be inflated before the findViewById lookups below, or they would all
        // return null.
        setContentView(R.layout.dialog_agreement);
        setupWindow(false, Gravity.CENTER);
        userAgreementView = findViewById(R.id.user_agreement);
        privacyPolicyView = findViewById(R.id.privacy_policy);
        closeView = findViewById(R.id.close);
        refuseView = findViewById(R.id.refuse);
        preLineView = findViewById(R.id.pre_line);
        contentLayout = findViewById(R.id.content_layout);
        List<String> content = AgreementConfig.getInstance().getAgreementContent();
        if (content == null || content.isEmpty()) {
            // No configured paragraphs: fall back to the default text built from the app name
            String appName = AccountManager.getInstance(context).getAppName();
            // A null or empty app name leaves preLineView with whatever text the layout gives it.
            if (!TextUtils.isEmpty(appName)) {
                preLineView.setText("《“" + appName + "”隐私政策》《“" + appName + "”用户协议》将帮助您了解如何保护您的个人信息和隐私，以及“" + appName + "”如何收集、处理您的个人信息。");
            }
        } else {
            // Clearing first means only the configured paragraphs show, not the layout's own
            // children.
            contentLayout.removeAllViews();
            int padding = ScreenUtil.dp2px(context, 6);
            int margin = ScreenUtil.dp2px(context, 5);
            for (int i = 0; i < content.size(); i++) {
                TextView textView = new TextView(context);
                textView.setText(content.get(i));
                textView.setTextSize(14);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setLineSpacing(0, 1.3f);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // The first paragraph gets no top padding, so it sits only the margin below the
                // layout's top. Each later one adds the padding to the margin, so with three
                // strings the top paddings run 0, 6dp, 6dp.
                textView.setPadding(0, i == 0 ? 0 : padding, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = margin;
                contentLayout.addView(textView, params);
            }
        }
        closeView.setOnClickListener(this);
        refuseView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. With a null callback a close or refuse tap does nothing,
        // and onClick never dismisses the dialog itself.
        if (v == closeView) {
            if (callback != null) {
                callback.onClose();
            }
        } else if (v == refuseView) {
            if (callback != null) {
                callback.onRefuse();
            }
        } else if (v == privacyPolicyView) {
            // Without a link callback the page is opened directly
            if (linkCallback != null) {
                linkCallback.onPrivacyPolicyClick();
            }else{
                // The host comes from AppConfig. The two fallback links differ only in the type
                // query value and the title passed to openLink.
                AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html?type=2", context, "隐私政策");
            }
        } else if (v == userAgreementView) {
            if (linkCallback != null) {
                linkCallback.onUserAgreementClick();
            }else{
                AppRouter.openLink("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/NRfx_yinsi2.html?type=0", context, "用户协议");
            }
        }
    }

    public AgreementCallback callback;

    public void setCallback(AgreementCallback callback) {
        this.callback = callback;
    }

    public LinkCallback linkCallback;

    public void setLinkCallback(LinkCallback linkCallback) {
        this.linkCallback = linkCallback;
    }

    /**
     * Implementations decide whether the dialog closes, since onClick only reports the tap.
     */
    public interface AgreementCallback {
        void onClose();

        void onRefuse();
    }

    public interface LinkCallback {
        void onPrivacyPolicyClick();

        void onUserAgreementClick();
    }
}
