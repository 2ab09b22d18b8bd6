/*
 * Edits the signed-in user's name or signature. launch passes the type and the current text as
 * extras, and initViews picks the title from the type and fills the field. Saving rebuilds the
 * whole profile from the stored user with only the edited field replaced and sends it through
 * ProfilePresenter.updateUser. On success the screen sets result 200 and closes; on error the
 * message is shown; the presenter's finish dismisses the loading shown at save.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;

import callback.LoadCallback;
import presenter.ProfilePresenter;
import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * Edits one text of the signed-in user's profile: extra "type" 1 the name, 2 the signature, extra
 * "text" the current value. Saving sends the profile and closes with result 200.
 */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
    public static final int TYPE_NAME = 1;
    public static final int TYPE_SIGN = 2;
    /**
     * The code the caller's callback gets after a successful save; it is 200, not RESULT_OK.
     */
    public static final int RESULT_SAVED = 200;

    public ImageView backBtn;
    public TextView titleText;
    public EditText contentEdit;
    public TextView saveBtn;
    public LinearLayout pageOut;
    /**
     * TYPE_NAME or TYPE_SIGN from the intent. Any other value gets the signature title and sends
     * both name and signature unchanged from the stored user.
     */
    public int type;
    public ProfilePresenter profilePresenter;

    public static void launch(BaseActivity activity, int type, String text, ActivityResultCallback<ActivityResult> callback) {
        Intent intent = new Intent(activity, UserInfoEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("text", text);
        activity.launchActivity(intent, callback);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_user_info_edit);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        pageOut = findViewById(R.id.page_out);
        backBtn = findViewById(R.id.back_btn);
        titleText = findViewById(R.id.title);
        contentEdit = findViewById(R.id.content);
        saveBtn = findViewById(R.id.save_btn);
    }

    @Override
    public void initViews() {
        // A missing extra opens the name editor.
        type = getIntent().getIntExtra("type", TYPE_NAME);
        titleText.setText(type == TYPE_NAME ? "修改昵称" : "修改签名");
        contentEdit.setText(getIntent().getStringExtra("text"));
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        profilePresenter = new ProfilePresenter(this, this, new LoadCallback<User>() {
            @Override
            public void success(User user) {
                setResult(RESULT_SAVED);
                // Qualified because the bare finish() here would be the callback's own finish,
                // which only dismisses the loading.
                UserInfoEditActivity.this.finish();
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                dismissLoading();
            }
        });
    }

    @Override
    public void loadContent() {
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == saveBtn) {
            String text = contentEdit.getText().toString().trim();
            User saved = UserSave.getUser(this);
            // Only a name must be non-empty; an empty signature is sent as is, clearing it.
            if (type == TYPE_NAME && TextUtils.isEmpty(text)) {
                ToastUtil.show("昵称不能为空");
            } else if (saved == null) {
                ToastUtil.show("请先登录");
            } else {
                // The whole editable profile is sent, as UserProfileActivity sends it.
                User user = new User();
                // Unedited fields are copied from the stored user so the update carries them
                // unchanged; e.g. editing the name to "Ann" sends name "Ann" with the stored
                // signature, sex, photo and birthday.
                user.setId(saved.getId());
                user.setName(type == TYPE_NAME ? text : saved.getName());
                user.setAutograph(type == TYPE_SIGN ? text : saved.getAutograph());
                user.setSex(saved.getSex());
                user.setPhoto(saved.getPhoto());
                user.setBirthday(saved.getBirthday());
                showLoading("正在保存...");
                profilePresenter.updateUser(user);
            }
        }
    }

    @Override
    public void onTopInset(int topInset) {
        // The status bar is transparent, so the top inset pads the page down below it.
        pageOut.setPadding(0, topInset, 0, 0);
    }
}
