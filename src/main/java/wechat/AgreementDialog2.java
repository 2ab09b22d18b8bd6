package wechat;

import android.content.Context;

import com.selveno.bdbase.view.AgreementDialog;

import device.PrivacyAgreement;

/**
 * The agreement dialog before a WeChat login: agreeing records the consent and asks WeChat to
 * authorise the login; refusing only closes it.
 */
public class AgreementDialog2 extends AgreementDialog {
    public AgreementDialog2(Context context) {
        super(context);
        setCallback(new AgreementCallback() {
            @Override
            public void onClose() {
                dismiss();
                PrivacyAgreement.setAgree(context);
                WeChatManager.get(context).sendAuth();
            }

            @Override
            public void onRefuse() {
                dismiss();
            }
        });
    }
}
