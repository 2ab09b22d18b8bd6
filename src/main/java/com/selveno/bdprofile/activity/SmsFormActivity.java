/*
 * Shared screen for SMS-verified account forms. initLayout builds the form and hides the password
 * field when needsPassword is false. initViews wires a SmsCodePresenter whose success keeps the
 * returned token in smsToken. onClick checks the input before calling the subclass's submit, and a
 * submit needs that token, so a code must have been sent on this screen first. Subclasses send
 * from submit through request, whose onFinish dismisses the loading dialog that onClick showed.
 */
package com.selveno.bdprofile.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.R;

import java.util.function.Consumer;

import auth.SmsCodePresenter;
import callback.LoadCallback;
import io.reactivex.rxjava3.core.Single;
import keyboard.KeyboardUtils;
import presenter.BasePresenter;
import statusbar.StatusBarUtil;
import toast.ToastUtil;
import validate.PhoneUtils;

/**
 * Base of the small account forms that are proved by an SMS code (forgotten password, phone
 * binding, phone and password changes): a phone, a code sent to it, optionally a password, and a
 * submit button. Subclasses name the form and send it.
 */
public abstract class SmsFormActivity extends BaseActivity implements View.OnClickListener {
    public ImageView closeBtn;
    public TextView titleText;
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView sendBtn;
    public EditText passwordEdit;
    public Button submitBtn;
    public LinearLayout pageOut;
    public SmsCodePresenter smsPresenter;
    /** The SMS token of the last code sent, null before one was sent. */
    public String smsToken;

    /** The form's title. */
    public abstract String getFormTitle();

    /** Whether the form asks for a password too. */
    public abstract boolean needsPassword();

    /** Sends the filled-in form. */
    public abstract void submit(String phone, String code, String password);

    /** The SMS code's purpose (SmsCodePresenter.sendCode type): 0 by default, a sign-in code. */
    public int getCodeType() {
        return 0;
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_sms_form);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        pageOut = findViewById(R.id.page_out);
        closeBtn = findViewById(R.id.close_btn);
        titleText = findViewById(R.id.title);
        phoneEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.code);
        sendBtn = findViewById(R.id.send_btn);
        passwordEdit = findViewById(R.id.password);
        submitBtn = findViewById(R.id.submit_btn);
        titleText.setText(getFormTitle());
        // GONE rather than INVISIBLE, so the form closes up around the missing field; onClick
        // still reads its text and passes it to submit.
        passwordEdit.setVisibility(needsPassword() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViews() {
        // The callbacks run on this screen: success keeps the token that submit requires and
        // relabels the button for a resend.
        smsPresenter = new SmsCodePresenter(this, this, new LoadCallback<String>() {
            @Override
            public void success(String token) {
                smsToken = token;
                sendBtn.setEnabled(true);
                sendBtn.setText("重新发送");
                ToastUtil.show("验证码已发送");
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // Re-enabled here as well as in success, so the send button that onClick disabled
                // comes back whether the send worked or failed.
                sendBtn.setEnabled(true);
            }
        });
        closeBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void onClick(View v) {
        // Read for every click, close included, because both send and submit need the trimmed
        // phone.
        String phone = phoneEdit.getText().toString().trim();
        if (v == closeBtn) {
            finish();
        } else if (v == sendBtn) {
            if (phone.isEmpty()) {
                ToastUtil.show("手机号不能为空");
            } else if (!PhoneUtils.isPhoneNumber(phone)) {
                ToastUtil.show("请输入正确的手机号");
            } else {
                // Disabled before sending so repeated taps can't ask for several codes while one
                // is in flight; the presenter's finish re-enables it.
                sendBtn.setEnabled(false);
                smsPresenter.sendCode(phone, getCodeType());
            }
        } else if (v == submitBtn) {
            KeyboardUtils.hideKeyboard(submitBtn);
            String code = codeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            if (phone.isEmpty()) {
                ToastUtil.show("手机号不能为空");
            } else if (code.isEmpty()) {
                ToastUtil.show("验证码不能为空");
            } else if (needsPassword() && password.isEmpty()) {
                ToastUtil.show("密码不能为空");
            } else if (smsToken == null) {
                ToastUtil.show("请先获取验证码");
            } else {
                // Nothing here dismisses this dialog; request's onFinish does, so a subclass's
                // submit must send through request or dismiss it itself.
                showLoading("正在提交...");
                submit(phone, code, password);
            }
        }
    }

    /** Sends request; a code-200 answer's data goes to onSuccess, another answer's message is shown. */
    public <T extends Result<?>> void request(Single<T> request, Consumer<Object> onSuccess) {
        new BasePresenter(this, this) {
            @Override
            public void onResult(Result result) {
                // getCode is checked for null before the comparison unboxes it, which would
                // otherwise throw.
                if (result.getCode() != null && result.getCode() == 200) {
                    onSuccess.accept(result.getData());
                } else {
                    ToastUtil.show(result.getMsg());
                }
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        }.execute(request);
    }

    @Override
    public void onUnfolded() {
        // Unfolded locks the form to portrait; folded lets the sensor choose any orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onTopInset(int topInset) {
        // The status bar was made transparent in initLayout, so the top inset is added as padding
        // to keep the form below it.
        pageOut.setPadding(0, topInset, 0, 0);
    }
}
