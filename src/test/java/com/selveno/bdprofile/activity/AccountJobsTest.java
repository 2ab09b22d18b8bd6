/*
 * Robolectric tests for account jobs run against the BackendRule server: changing the password and
 * the phone with SMS codes, asking for another code, signing out, editing the profile name, sex
 * and avatar from the me tab, and toggling a follow. Before each test, signInUser1 clears the
 * activity stack, marks the account logged out, logs in through the LoginApi with phone
 * 13800000001, and saves the returned user locally. Each screen is then driven through its fields
 * and buttons. Results are checked on screen and in the backend Store rows, and the code fields
 * are filled with the SMS codes the Store recorded.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obrovel.app.MainActivity;
import com.obrovel.app.fragment.MyPageFragment2;
import com.selveno.bdconnector.data.SPUtils;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdprofile.ProfileConfig;
import com.selveno.bdprofile.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import account.AccountManager;
import auth.LoginApi;
import auth.LoginManager;
import backend.BackendRule;
import backend.Store;
import crypto.CryptoUtils;
import device.PrivacyAgreement;
import lifecycle.ActivityStackManager;
import network.ApiClient;
import presenter.ProfilePresenter;
import upload.FileUploader;

/** J6-J8: account codes, profile edits and uploads, follows, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Gives each test a backend server whose Store holds the users, SMS codes and follows that the
     * assertions read.
     */
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();
    private Store store;

    @Before
    public void signInUser1() throws Exception {
        // The Store is taken from the server first, so helpers such as user1() read this test's
        // data.
        store = backend.server().store();
        // Clears the activity stack and the login flag before logging in again.
        ActivityStackManager.getInstance().exitApp();
        AccountManager.getInstance(context).setLogin(false);
        LoginApi api = ApiClient.getInstance(context).getRetrofit(false, false).create(LoginApi.class);
        // Phone, password and device are encrypted with CryptoUtils before sending; blockingGet
        // waits on the calling thread for the response, and getData takes the user from it.
        User user = api.login(CryptoUtils.encrypt("13800000001"), CryptoUtils.encrypt("secret1"), "0", null,
                CryptoUtils.encrypt("device"), "model", "brand").blockingGet().getData();
        // Saves the returned user through LoginManager, with its two other constructor arguments
        // left null.
        new LoginManager(context, null, null).persistUserLocally(user);
    }

    /**
     * Reads the backend's row for user id "1", the account these tests change.
     */
    private JsonObject user1() {
        return store.find("users", "id", "1");
    }

    /**
     * Requests a code, waits until the form holds an SMS token, types the newest code the Store
     * recorded for phone, then submits and waits for the form to finish. If the Store has no code
     * for that phone, codes.get(-1) throws IndexOutOfBoundsException.
     */
    private void submitWithCode(SmsFormActivity form, String phone) throws Exception {
        form.sendBtn.performClick();
        BackendRule.await(() -> form.smsToken != null);
        List<JsonObject> codes = store.filter("smsCodes", row -> Store.is(row, "phone", phone));
        // Taking the last row picks the most recent code when the phone has been sent several.
        form.codeEdit.setText(Store.text(codes.get(codes.size() - 1), "code"));
        form.submitBtn.performClick();
        BackendRule.await(form::isFinishing);
    }

    @Test
    public void j6AccountPageChangesPasswordAndPhoneWithCodes() throws Exception {
        // The white list entry and the privacy agreement are set before LinkActivity is built, so
        // the localhost page can call into jsMethods.
        SPUtils.putObject(context, "white", "list", Collections.singletonList("localhost"));
        PrivacyAgreement.setAgree(context);
        LinkActivity web = Robolectric.buildActivity(LinkActivity.class,
                new Intent(context, LinkActivity.class).putExtra("url", "http://localhost/page.html")).setup().get();
        web.jsMethods.accountPage();
        ActivityController<AccountAndSaveActivity> account = Robolectric.buildActivity(AccountAndSaveActivity.class,
                shadowOf(web).getNextStartedActivity()).setup();
        AccountAndSaveActivity page = account.get();
        // The saved phone 13800000001 is expected masked as "138****0001", with its middle four
        // digits hidden.
        assertEquals("138****0001", page.phoneText.getText().toString());

        page.pwdEdit.performClick();
        UserPasswordEditActivity password = Robolectric.buildActivity(UserPasswordEditActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals("13800000001", password.phoneEdit.getText().toString());
        password.passwordEdit.setText("secret-new");
        // The password form is prefilled with the signed-in phone, so the code is looked up for
        // that same number.
        submitWithCode(password, "13800000001");
        assertEquals("secret-new", Store.text(user1(), "password"));

        page.phoneEdit.performClick();
        // Pausing and stopping the account page before the phone screen starts lets
        // restart().resume() later bring it back, and on resume it must show the new masked
        // number.
        account.pause().stop();
        UserPhoneEditActivity phone = Robolectric.buildActivity(UserPhoneEditActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        phone.phoneEdit.setText("13700000001");
        submitWithCode(phone, "13700000001");
        assertEquals("13700000001", Store.text(user1(), "phone"));
        account.restart().resume();
        assertEquals("137****0001", page.phoneText.getText().toString());
    }

    @Test
    public void smsFormLetsTheUserAskForAnotherCode() throws Exception {
        // Asserts that the send button is enabled again once the token arrives, so the user can
        // ask for another code.
        UserPasswordEditActivity form = Robolectric.buildActivity(UserPasswordEditActivity.class).setup().get();
        form.sendBtn.performClick();
        BackendRule.await(() -> form.smsToken != null);
        assertTrue(form.sendBtn.isEnabled());
    }

    @Test
    public void logoutClearsTheSavedUser() {
        // After logout the saved user is null, the token is the empty string rather than null, and
        // the login flag is false.
        ProfileConfig.logout(context);
        assertNull(UserSave.getUser(context));
        assertEquals("", UserStore.getToken(context));
        assertFalse(AccountManager.getInstance(context).isLogin());
    }

    @Test
    public void j7MeTabProfileEditsNameThenSexAndUploadsAvatar() throws Exception {
        PrivacyAgreement.setAgree(context);
        // MainActivity is started with the "tab" extra 1; the test then clicks bottom tab index 4,
        // so the tab bar must have at least five children.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class).putExtra("tab", 1)).setup().get();
        BackendRule.await(() -> main.bottomTabView.getChildCount() > 0);
        main.bottomTabView.getChildAt(4).performClick();
        BackendRule.await(() -> main.myPageFragment != null && main.myPageFragment.isVisible());
        ((MyPageFragment2) main.myPageFragment).profileCard.performClick();
        ActivityController<UserProfileActivity> profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        UserProfileActivity page = profile.get();
        assertEquals("林晓", page.nameView.getText().toString());

        page.nameEditLayout.performClick();
        // The profile page is stopped while the edit screen runs, so restart().resume() can show
        // the saved name.
        profile.pause().stop();
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        edit.contentEdit.setText("林小晓");
        edit.saveBtn.performClick();
        BackendRule.await(edit::isFinishing);
        profile.restart().resume();
        assertEquals("林小晓", page.nameView.getText().toString());

        page.sexEditLayout.performClick();
        ViewGroup rows = page.popupWindow.getContentView().findViewById(com.obrovel.app.R.id.action_list);
        // The first row of the sex popup is expected to store sex 0 and show "男". The name check
        // that follows shows the sex update left the earlier name change in place.
        rows.getChildAt(0).performClick();
        BackendRule.await(() -> Store.number(user1(), "sex") == 0);
        assertEquals("林小晓", Store.text(user1(), "name"));
        assertEquals("男", page.sexView.getText().toString());

        // A one-element array lets the anonymous callback store the uploaded file, since a
        // captured local must be effectively final.
        Files[] uploaded = new Files[1];
        // Uploads an 8×8 ARGB_8888 bitmap; only callback() records a result, so an upload error
        // leaves uploaded[0] null and the await below times out.
        FileUploader.uploadImage(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), context, new FileUploader.UploadCallback() {
            @Override
            public void callback(Files files) {
                uploaded[0] = files;
            }

            @Override
            public void finish() {
            }

            @Override
            public void error(int code, String message) {
            }
        });
        BackendRule.await(() -> uploaded[0] != null);
        User user = UserSave.getUser(context);
        user.setPhoto(uploaded[0].getUrl());
        // The user's photo is set to the uploaded URL and sent through
        // ProfilePresenter.updateUser; the test passes once the backend row holds the same URL.
        new ProfilePresenter(context, null, null).updateUser(user);
        BackendRule.await(() -> uploaded[0].getUrl().equals(Store.text(user1(), "photo")));
    }

    @Test
    public void j8FollowsListTogglesAFollow() throws Exception {
        // Opens the follows list of user "1", which is expected to hold one row.
        Intent intent = new Intent(context, FFUserActivity.class).putExtra("userId", "1").putExtra("type", FFUserActivity.TYPE_FOLLOWS);
        FFUserActivity screen = Robolectric.buildActivity(FFUserActivity.class, intent).setup().get();
        RecyclerView list = screen.list;
        BackendRule.await(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list by hand gives it the child view that getChildAt(0)
        // reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        Button follow = list.getChildAt(0).findViewById(R.id.subscribe);
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        // The first click must remove every follow row of user 1 (count 0) and turn the button
        // text from "已关注" to "关注".
        BackendRule.await(() -> store.count("follows", f -> Store.is(f, "userId", "1")) == 0);
        // The button is looked up again on every poll because the row may be rebound after the
        // change.
        BackendRule.await(() -> "关注".equals(((Button) list.getChildAt(0).findViewById(R.id.subscribe)).getText().toString()));
        ((Button) list.getChildAt(0).findViewById(R.id.subscribe)).performClick();
        // Clicking again must create exactly one follow row from user 1 to user 2.
        BackendRule.await(() -> store.count("follows", f -> Store.is(f, "userId", "1") && Store.is(f, "followId", "2")) == 1);
    }
}
