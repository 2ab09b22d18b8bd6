/*
 * initViews reads the article id, column and title from the intent and wires a CommentSender whose
 * callback ends the screen. send trims the input, refuses blank text, then disables the button and
 * hands a CommentUserParam to the sender. On success the screen toasts, sets RESULT_OK and
 * finishes. On error the button comes back and the message is shown, so the user can try again
 * with the same text.
 */
package com.selveno.bdarticles.activity;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdbase.activity.BaseActivity;

import presenter.CommentSender;
import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * Writes a comment on an article (extras "artid", "divcol", "title"). Blank text is refused; once
 * the comment went through the screen closes with RESULT_OK.
 */
public class RemarkActivity extends BaseActivity {
    public LinearLayout pageOut;
    public EditText inputView;
    public TextView sendButton;
    public CommentSender commentSender;
    public String artid;
    public String divcol;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_remark);
        StatusBarUtil.setTransparent(this);
        pageOut = findViewById(R.id.page_out);
        inputView = findViewById(R.id.remark_input);
        sendButton = findViewById(R.id.remark_send);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }

    @Override
    public void initViews() {
        artid = getIntent().getStringExtra("artid");
        divcol = getIntent().getStringExtra("divcol");
        ((TextView) findViewById(R.id.remark_title)).setText(getIntent().getStringExtra("title"));
        commentSender = new CommentSender(this, this, new CommentSender.Callback() {
            @Override
            public void onSuccess() {
                // The success toast is shown before finish, while the activity is still alive.
                ToastUtil.show("发表评论成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void error(int code, String msg) {
                // Re-enabled because send disabled it, so the comment can be sent again after a
                // failure.
                sendButton.setEnabled(true);
                ToastUtil.show(msg);
            }
        });
        sendButton.setOnClickListener(v -> send());
    }

    @Override
    public void loadContent() {
    }

    private void send() {
        // Trimmed so that whitespace alone counts as empty; for example, "   " becomes "" and is
        // refused. The trimmed text is what gets sent.
        String content = inputView.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtil.show(getString(com.selveno.bdviews.R.string.input_msg_empty));
            return;
        }
        // Disabled before sending, so a second tap cannot post the same comment twice while the
        // first is still pending.
        sendButton.setEnabled(false);
        CommentUserParam param = new CommentUserParam();
        param.setArtid(artid);
        param.setDivcol(divcol);
        param.setContent(content);
        commentSender.send(param);
    }

    @Override
    public void onTopInset(int top) {
        // Pads the page below the transparent status bar.
        pageOut.setPadding(0, top, 0, 0);
    }
}
