package com.obrovel.app.activity;

import com.obrovel.app.R;
import com.selveno.bdbase.activity.BaseActivity;

import device.PrivacyAgreement;

/**
 * The launcher's splash. On the first start it shows the privacy agreement: agreeing hands on to
 * the agreement callback's checkFinish (which starts the main screen), refusing to its
 * checkRefuseFinish with newMain set. Once the agreement was given it hands on at once, through
 * checkRefuseFinish (nothing new was agreed to, so nothing is started again).
 */
public class InitActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_init);
        setNewMain(true);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void loadContent() {
        if (!PrivacyAgreement.isAgreed(this)) {
            showAgreementDialog();
        } else if (agreementCallback != null && agreementCallback.checkRefuseFinish(this, newMain)) {
            finish();
        }
    }
}
