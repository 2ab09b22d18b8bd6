/*
 * Robolectric tests for the login, register and SMS-code jobs, which drive each screen's fields
 * and buttons against the BackendRule server and check both the Store and the saved session.
 * Before each test, loggedOut takes the Store, marks the account logged out and clears the
 * activity stack. sendCode presses a screen's send button, waits for the sent toast and reads the
 * newest code the Store holds for the phone. assertLoggedInAs waits for the screen to finish, then
 * checks its RESULT_OK, the saved user id, and both the AccountManager and UserStore login flags.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdviews.dialog.MyAlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import account.AccountManager;
import backend.BackendRule;
import backend.Store;
import lifecycle.ActivityStackManager;

/** The login, register and account-code jobs, from their screens to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();
    private Store store;

    @Before
    public void loggedOut() {
        store = backend.server().store();
        AccountManager.getInstance(context).setLogin(false);
        ActivityStackManager.getInstance().exitApp();
    }

    /** Sends a code to phone from the screen's send button; returns the code the stand-in issued. */
    private String sendCode(TextView sendButton, String phone) throws Exception {
        // Resetting toasts first means the awaited "验证码已发送" toast must come from this click and
        // not an earlier one.
        ShadowToast.reset();
        sendButton.performClick();
        BackendRule.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return codeFor(phone);
    }

    /**
     * Returns the last code recorded for phone, or null if the Store has none.
     */
    private String codeFor(String phone) {
        List<JsonObject> codes = store.filter("smsCodes", row -> Store.is(row, "phone", phone));
        return codes.isEmpty() ? null : Store.text(codes.get(codes.size() - 1), "code");
    }

    private void assertLoggedInAs(String id, Activity screen) throws Exception {
        // Waits for the screen to finish before reading the result code and the saved user.
        BackendRule.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, UserSave.getUser(context).getId());
        assertTrue(AccountManager.getInstance(context).isLogin());
        assertTrue(UserStore.isLogin(context));
    }

    @Test
    public void j1SmsCodeLogin() throws Exception {
        LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
        screen.agreeCheck.setChecked(true);
        screen.phoneInput.setText("13800000002");
        screen.codeInput.setText(sendCode(screen.sendCodeBtn, "13800000002"));
        screen.loginBtn.performClick();
        assertLoggedInAs("2", screen);
    }

    @Test
    public void j2SmsCodeLoginOfTheLoginScreen() throws Exception {
        LoginActivity2 screen = Robolectric.setupActivity(LoginActivity2.class);
        screen.agreeCheckBox.setChecked(true);
        screen.phoneEdit.setText("13800000003");
        screen.codeEdit.setText(sendCode(screen.sendCodeBtn, "13800000003"));
        screen.loginBtn.performClick();
        assertLoggedInAs("3", screen);
    }

    @Test
    public void codeLoginChecksPhoneCodeAndAgreementInOrder() {
        LoginActivity2 screen = Robolectric.setupActivity(LoginActivity2.class);
        String[][] cases = {{"", "1234", "手机号不能为空"}, {"13800000002", " ", "验证码不能为空"},
                {"1380000", "1234", "请输入正确的手机号"}, {"13800000002", "1234", "请先同意用户协议和隐私政策"}};
        for (String[] c : cases) {
            screen.phoneEdit.setText(c[0]);
            screen.codeEdit.setText(c[1]);
            screen.loginBtn.performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, backend.server().hits("background/api/login/phone"));
    }

    @Test
    public void codeLoginBranches() throws Exception {
        LoginActivity2 screen = Robolectric.setupActivity(LoginActivity2.class);
        screen.agreeCheckBox.setChecked(true);
        screen.phoneEdit.setText("13800000002");
        String code = sendCode(screen.sendCodeBtn, "13800000002");
        // Sets "expires" to 0 on every SMS code row the filter returns; the backend is then
        // expected to answer that the code has expired, and no user is saved.
        store.filter("smsCodes", row -> true).forEach(row -> row.addProperty("expires", 0));
        screen.codeEdit.setText(code);
        screen.loginBtn.performClick();
        BackendRule.await(() -> "验证码已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserSave.getUser(context));

        // an unknown phone (525) offers to register; "立即注册" registers with the same code and signs in
        screen.phoneEdit.setText("13900000009");
        screen.codeEdit.setText(sendCode(screen.sendCodeBtn, "13900000009"));
        screen.loginBtn.performClick();
        // Polls until a MyAlertDialog is the latest dialog, whose message must start with the
        // account-missing text.
        BackendRule.await(() -> ShadowDialog.getLatestDialog() instanceof MyAlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.selveno.bdviews.R.id.message);
        assertTrue(message.getText().toString().startsWith("该手机号对应账号不存在"));
        ShadowDialog.getLatestDialog().findViewById(com.selveno.bdviews.R.id.positive).performClick();
        // Registering from the dialog creates user 4 with the new phone and signs it in on the
        // same screen.
        assertLoggedInAs("4", screen);
        assertEquals("13900000009", Store.text(store.find("users", "id", "4"), "phone"));
    }

    @Test
    public void j3PasswordLogin() throws Exception {
        LoginPwdActivity screen = Robolectric.setupActivity(LoginPwdActivity.class);
        screen.phoneEdit.setText("13800000001");
        screen.pwdEdit.setText("secret1");
        screen.loginBtn.performClick();
        // With the agreement unchecked, the first click only shows the agreement toast; checking
        // it then lets the same input log in as user 1.
        assertEquals("请先同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        screen.agreeCheck.setChecked(true);
        screen.loginBtn.performClick();
        assertLoggedInAs("1", screen);
    }

    @Test
    public void j4WrongPasswordShowsTheBackendsMessage() throws Exception {
        LoginPwdActivity2 screen = Robolectric.setupActivity(LoginPwdActivity2.class);
        screen.agreeCheck.setChecked(true);
        screen.phoneEdit.setText("13800000001");
        screen.pwdEdit.setText("wrong");
        screen.loginBtn.performClick();
        // The wrong password must surface the backend's own message as a toast and leave no saved
        // user; retrying on the same screen with "secret1" then logs in.
        BackendRule.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserSave.getUser(context));
        screen.pwdEdit.setText("secret1");
        screen.loginBtn.performClick();
        assertLoggedInAs("1", screen);
    }

    @Test
    public void j5RegisterThenLogInWithThePassword() throws Exception {
        RegistActivity screen = Robolectric.setupActivity(RegistActivity.class);
        screen.cbAgree.setChecked(true);
        screen.etPhone.setText("13900000001");
        screen.etCode.setText(sendCode(screen.tvSendCode, "13900000001"));
        screen.etPassword.setText("pass-new");
        screen.btnRegist.performClick();
        // Registration creates user 4 and signs it in immediately.
        assertLoggedInAs("4", screen);

        // The saved session and the login flag are cleared so the password login below starts
        // logged out; it must find the same user 4 with the new password.
        UserStore.clear(context);
        AccountManager.getInstance(context).setLogin(false);
        LoginPwdActivity2 login = Robolectric.setupActivity(LoginPwdActivity2.class);
        login.agreeCheck.setChecked(true);
        login.phoneEdit.setText("13900000001");
        login.pwdEdit.setText("pass-new");
        login.loginBtn.performClick();
        assertLoggedInAs("4", login);
    }
}
