package com.selveno.bdlive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdlive.R;

import toast.ToastUtil;

/**
 * The message box of an event live at the bottom of the screen: a text field with a send button,
 * a row of emoji to insert and, when allowed, a button to add a picture. showInput fills the field
 * (a reply starts with "@name ") and opens the box on the keyboard (type 0) or the emoji (type 1).
 */
public class OperationTextMsgDialog extends Dialog {

    /** Told what is sent, and the draft when the box closes without sending. */
    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss(String msg);
    }

    /** Told when the picture button is tapped. */
    public interface ImageClickListener {
        void onClick();
    }

    private static final String[] EMOJI = {"😀", "😂", "😍", "👍", "👏", "🎉", "❤️", "🔥"};

    private final EditText input;
    private final ImageView imageView;
    private final View imageButton;
    private final LinearLayout emojiRow;
    private OnTextSendListener listener;
    private ImageClickListener clickListener;
    private Uri imageData;

    public OperationTextMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_operation_text_msg);
        input = findViewById(R.id.msg_input);
        imageView = findViewById(R.id.msg_image);
        imageButton = findViewById(R.id.msg_image_add);
        emojiRow = findViewById(R.id.msg_emoji_row);
        TextView send = findViewById(R.id.msg_send);
        send.setOnClickListener(v -> send());
        imageButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick();
            }
        });
        for (String emoji : EMOJI) {
            TextView item = new TextView(context);
            item.setText(emoji);
            item.setTextSize(22);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> input.getText().insert(input.getSelectionStart(), emoji));
            emojiRow.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        setOnDismissListener(d -> {
            if (listener != null) {
                listener.dismiss(input.getText().toString());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.listener = listener;
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    /** Whether the picture button shows. */
    public void setCanSelectImage(boolean canSelectImage) {
        imageButton.setVisibility(canSelectImage ? View.VISIBLE : View.GONE);
    }

    public void setClickListener(ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Shows the picked picture in the box. */
    public void setImageData(Uri uri) {
        imageData = uri;
        imageView.setImageURI(uri);
        imageView.setVisibility(uri == null ? View.GONE : View.VISIBLE);
    }

    public Uri getImageData() {
        return imageData;
    }

    /** Fills the field with text and opens the box; type 1 shows the emoji row. */
    public void showInput(String text, int type) {
        input.setText(text == null ? "" : text);
        input.setSelection(input.getText().length());
        emojiRow.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        show();
        input.requestFocus();
    }

    private void send() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtil.show(getContext().getString(R.string.live_msg_empty));
            return;
        }
        if (listener != null) {
            listener.onTextSend(text);
        }
        input.setText("");
        dismiss();
    }
}
