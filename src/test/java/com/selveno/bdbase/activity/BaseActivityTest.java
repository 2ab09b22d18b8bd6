/*
 * Robolectric tests of BaseActivity's startup guards, run through a minimal Screen subclass that
 * asks for the privacy agreement while PrivacyAgreement reports it missing. Three tests click the
 * dialogs' buttons and then settle the main looper. They check that agreeing is stored, that
 * refusing swaps to a refusal dialog and back, and that confirming the refusal finishes the screen
 * when the AppConfig callback's checkRefuseFinish answers true. Another test sets an
 * emulator-style build fingerprint and expects the screen to finish during create with a toast,
 * and with the saved login gone. The last test reads DeviceChecker against shadowed Build
 * properties.
 */
package com.selveno.bdbase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import com.selveno.bdbase.R;
import com.selveno.bdbase.view.AgreementDialog;
import com.selveno.bdbase.view.RefuseAgreementDialog;
import com.selveno.bdconnector.data.UserStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;
import device.PrivacyAgreement;
import util.DeviceChecker;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen that, like the app's screens, asks for the agreement while it is missing. */
    public static class Screen extends BaseActivity {
        @Override
        public void initLayout() {
            setContentView(new FrameLayout(this));
        }

        @Override
        public void initViews() {
        }

        @Override
        public void loadContent() {
            // Asking only while not agreed is what leaves agreementDialog null on the second
            // screen in the first test, which opens after agreement was stored.
            if (!PrivacyAgreement.isAgreed(this)) {
                showAgreementDialog();
            }
        }
    }

    @After
    public void tearDown() {
        // AppConfig is a singleton shared by every test, so a callback left behind would change
        // how a later test's refusal ends.
        AppConfig.getInstance().setCallback(null);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so dialog visibility and
        // finishing state are settled before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstRunAsksForAgreementAndAgreeingIsKept() {
        Screen screen = Robolectric.setupActivity(Screen.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());

        // The close button is the one that records agreement: afterwards the dialog is gone, the
        // screen stays open and isAgreed is true.
        click(dialog, R.id.close);

        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
        assertTrue(PrivacyAgreement.isAgreed(screen));
        // A fresh screen shows whether the agreement outlived the first activity.
        Screen next = Robolectric.setupActivity(Screen.class);
        assertEquals(null, next.agreementDialog);
    }

    @Test
    public void refusingShowsRefusalAndConfirmingLeavesWhenTheAppSaysSo() {
        AppConfig.getInstance().setCallback(new AppConfig.Callback() {
            @Override
            public boolean checkFinish(Activity activity) {
                return false;
            }

            @Override
            public boolean checkRefuseFinish(Activity activity, boolean newMain) {
                // Answering true here is what lets the confirmed refusal below finish the screen.
                return true;
            }
        });
        Screen screen = Robolectric.setupActivity(Screen.class);
        Dialog agreement = ShadowDialog.getLatestDialog();

        click(agreement, R.id.refuse);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal instanceof RefuseAgreementDialog && refusal.isShowing());
        assertFalse(agreement.isShowing());

        // Agreeing in the refusal dialog returns to the agreement dialog, and refusing again
        // reopens the refusal dialog before it is confirmed.
        click(refusal, R.id.agree);
        assertTrue(agreement.isShowing());
        click(agreement, R.id.refuse);
        click(refusal, R.id.cancel_agreement);

        assertTrue(screen.isFinishing());
        assertFalse(PrivacyAgreement.isAgreed(screen));
    }

    @Test
    public void emulatorIsRefusedWithToastAndStoredLoginCleared() {
        UserStore.saveToken("token", "refresh", RuntimeEnvironment.getApplication());
        // The fingerprint alone marks the device as an emulator, and the stored token saved above
        // is expected to be cleared.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");

        // Only create is run, because the check finishes the activity there and the created flag
        // must stay false.
        Screen screen = Robolectric.buildActivity(Screen.class).create().get();

        assertTrue(screen.isFinishing());
        assertFalse(screen.created);
        assertEquals("为了您的信息安全，本应用不支持在模拟器上运行", ShadowToast.getTextOfLatestToast());
        assertFalse(UserStore.isLogin(screen));
    }

    @Test
    public void deviceCheckReadsBuildProperties() {
        // Robolectric's default Build values count as neither emulator nor rooted.
        assertFalse(DeviceChecker.isEmulator());
        assertFalse(DeviceChecker.isRoot());

        // A tag list that contains test-keys counts as rooted even when release-keys is listed
        // too.
        ShadowBuild.setTags("release-keys,test-keys");
        assertTrue(DeviceChecker.isRoot());
        ShadowBuild.setHardware("ranchu");
        assertTrue(DeviceChecker.isEmulator());
    }
}
