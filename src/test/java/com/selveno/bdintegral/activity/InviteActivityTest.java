/*
 * Drives the invite screen against the in-process backend, with user 1 signed in and user 2 given
 * a known invite code. Each test opens the screen, waits until the backend's answers reach the
 * views, then clicks and checks both the UI and the rows the server wrote to the store. Submission
 * tests first wait for the entry area, which appears only while the user may still be invited.
 * Toasts are reset before each click, so the next toast that is read belongs to that click.
 */
package com.selveno.bdintegral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.google.gson.JsonObject;
import com.selveno.bdintegral.R;
import com.selveno.bdintegral.Users;
import com.selveno.tools.activity.CustomCaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import backend.Store;
import com.selveno.bdbase.view.SharePopupWindow;
import device.DeviceInfo2;

/** J10: the invite code and link show; another user's code binds once; a scanned code fills the field; refusals. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    /**
     * Rows of the backend store behind the rule's server; tests read and edit them directly to set
     * up cases and to check what was written.
     */
    private Store store;
    /**
     * User 1's row, kept so assertions can read fields the server writes to it, such as inviterId.
     */
    private JsonObject me;

    @Before
    public void signIn() {
        store = backend.server().store();
        Users.signIn(store, "1");
        me = store.find("users", "id", "1");
        // Gives user 2 a fixed code, so tests can submit another user's code without reading it
        // from the store.
        store.find("users", "id", "2").addProperty("inviteCode", "ZHOU22");
    }

    /**
     * Returns only after the screen has loaded its own code and shown the entry area; submitting
     * before that would race the load.
     */
    private InviteActivity openWhenEligible() throws Exception {
        InviteActivity activity = Robolectric.setupActivity(InviteActivity.class);
        View entry = activity.findViewById(R.id.invite_code_container);
        BackendRule.await(() -> activity.inviteCode != null && entry.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Clears earlier toasts first, so a refusal check reads the toast from this click rather than
     * one left over from an earlier step.
     */
    private void submit(InviteActivity activity, String code) throws Exception {
        ((EditText) activity.findViewById(R.id.invited_code)).setText(code);
        ShadowToast.reset();
        activity.findViewById(R.id.invited_btn).performClick();
    }

    @Test
    public void showsCodeAndLinkBindsAnotherUsersCodeOnceAndScanFillsTheField() throws Exception {
        InviteActivity activity = openWhenEligible();
        String code = Store.text(me, "inviteCode");
        assertEquals(code, ((TextView) activity.findViewById(R.id.invite_code)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.qr_code)).getDrawable());
        // The code is appended to shareUrl, so for code X the link must end in
        // /dailytasks/invite.html?code=X.
        assertTrue((activity.shareUrl + code).endsWith("/dailytasks/invite.html?code=" + code));
        activity.findViewById(R.id.invite_btn).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SharePopupWindow);

        activity.findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Hands back a result as if the capture screen returned RESULT_OK with ZHOU22 in the scan
        // extra; the field must take that code.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "ZHOU22"));
        assertEquals("ZHOU22", ((EditText) activity.findViewById(R.id.invited_code)).getText().toString());

        ShadowToast.reset();
        activity.findViewById(R.id.invited_btn).performClick();
        View entry = activity.findViewById(R.id.invite_code_container);
        // A successful bind hides the entry area. The checks that follow confirm that the server
        // stored user 2 as inviter, that the local canBeInvited flag turned off, and that exactly
        // one points record with the invite title was written.
        BackendRule.await(() -> entry.getVisibility() == View.GONE);
        assertEquals("2", Store.text(me, "inviterId"));
        assertFalse(activity.getSharedPreferences("invite", Context.MODE_PRIVATE).getBoolean("canBeInvited", true));
        assertEquals(1, store.count("integralRecords", r -> Store.is(r, "title", "填写邀请码")));
    }

    @Test
    public void aCancelledScanKeepsTheTypedCode() throws Exception {
        InviteActivity activity = openWhenEligible();
        EditText field = activity.findViewById(R.id.invited_code);
        field.setText("ZHOU22");
        activity.findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled scan returns no data; the typed code must survive, so the result handler may
        // not clear or overwrite the field on cancel.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("ZHOU22", field.getText().toString());
    }

    @Test
    public void emptyOwnAndSecondCodesAreRefused() throws Exception {
        InviteActivity activity = openWhenEligible();
        submit(activity, "");
        // An empty code is refused without a backend call: its toast is read right after the
        // click, with no wait.
        assertEquals("请先填写邀请码", ShadowToast.getTextOfLatestToast());

        // Submitting one's own code goes to the server, so the test waits for the toast; inviterId
        // must stay unset afterwards.
        submit(activity, Store.text(me, "inviteCode"));
        BackendRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("不能填写自己的邀请码", ShadowToast.getTextOfLatestToast());
        assertNull(Store.text(me, "inviterId"));

        // Marks user 1 as already invited by user 3 directly in the row. The next submit with a
        // valid code must then be refused and leave 3 in place.
        me.addProperty("inviterId", "3");
        submit(activity, "ZHOU22");
        BackendRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已填写过邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals("3", Store.text(me, "inviterId"));
    }

    @Test
    public void aDeviceAnotherAccountUsedCannotBeInvited() throws Exception {
        // Records this device's id under another account (user 3). Opening the screen must then
        // turn canBeInvited off in the invite preferences and keep the entry area hidden, without
        // any submit.
        JsonObject used = new JsonObject();
        used.addProperty("deviceId", DeviceInfo2.getDeviceId(RuntimeEnvironment.getApplication(), false));
        used.addProperty("userId", "3");
        store.insert("devices", used);
        InviteActivity activity = Robolectric.setupActivity(InviteActivity.class);
        BackendRule.await(() -> !activity.getSharedPreferences("invite", Context.MODE_PRIVATE).getBoolean("canBeInvited", true));
        assertEquals(View.GONE, activity.findViewById(R.id.invite_code_container).getVisibility());
    }
}
