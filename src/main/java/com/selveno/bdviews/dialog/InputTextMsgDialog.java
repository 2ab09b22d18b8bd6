package com.selveno.bdviews.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.bdviews.R;

import toast.ToastUtil;

/**
 * The comment box at the bottom of the screen: a text field and a send button. Sending blank text is
 * refused with a hint; otherwise the listener gets the text, and the screen dismisses the box once
 * the comment went through. Closing the box hands the listener what was typed.
 */
public class InputTextMsgDialog extends BaseDialog {

    public interface OnTextSendListener {
        void onTextSend(String text);

        /** The box closed without sending; draft is what was typed. */
        void dismiss(String draft);
    }

    private OnTextSendListener listener;
    private final EditText input;
    private String sentText;

    public InputTextMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_input_text_msg);
        input = findViewById(R.id.et_input_message);
        TextView send = findViewById(R.id.confirm_btn);
        send.setOnClickListener(v -> send());
        setOnDismissListener(d -> {
            String draft = input.getText().toString();
            if (draft.trim().equals(sentText)) {
                draft = "";
            }
            sentText = null;
            if (listener != null) {
                listener.dismiss(draft);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(true, Gravity.BOTTOM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.listener = listener;
    }

    public void setHint(CharSequence hint) {
        input.setHint(hint);
    }

    /** The send button's text. */
    public void setConfirmText(String text) {
        ((TextView) findViewById(R.id.confirm_btn)).setText(text);
    }

    /** Caps the input at max characters. */
    public void setMaxNumber(int max) {
        input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(max)});
    }

    public void setInputType(int type) {
        input.setInputType(type);
    }

    /** Puts text in the field with the cursor after it (a draft to go on with). */
    public void setText(String text) {
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(getContext().getString(R.string.input_msg_empty));
            return;
        }
        sentText = text;
        if (listener != null) {
            listener.onTextSend(text);
        }
    }
}
