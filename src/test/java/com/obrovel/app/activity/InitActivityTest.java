/*
 * Drives the start activity under Robolectric through the agreement dialog. On a first start it
 * shows the dialog and starts nothing; whichever way the dialog is closed, the activity finishes
 * and opens the main screen. Agreement is stored, so a second start in the same test skips the
 * dialog. The helpers click a dialog view and then run pending main-looper work, and read the next
 * activity the application was asked to start.
 */
package com.obrovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.obrovel.app.MainActivity;
import com.selveno.bdbase.R;
import com.selveno.bdbase.view.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import device.PrivacyAgreement;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling the main looper runs work posted by the click, such as starting the next
        // activity, before the test checks it.
        ShadowLooper.idleMainLooper();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksForTheAgreementAgreeingOpensTheMainScreenAndTheNextStartSkipsIt() {
        InitActivity first = Robolectric.setupActivity(InitActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        // Nothing is started while the dialog waits for an answer.
        assertEquals(null, nextStarted());

        // The view with id close acts as the agree button: afterwards the agreement is stored.
        click(dialog, R.id.close);
        assertTrue(first.isFinishing() && PrivacyAgreement.isAgreed(first));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default 0 passed to getIntExtra would show if the tab extra were absent, so 1 proves
        // it was sent.
        assertEquals(1, main.getIntExtra("tab", 0));

        // The agreement stored by the first launch carries over, so this launch finishes at once.
        InitActivity second = Robolectric.setupActivity(InitActivity.class);
        assertTrue(second.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // agreementDialog stays null when no dialog is needed.
        assertEquals(null, second.agreementDialog);
    }

    @Test
    public void refusingStillOpensTheMainScreenWithoutTheAgreement() {
        InitActivity splash = Robolectric.setupActivity(InitActivity.class);
        // After refuse, the latest dialog must offer cancel_agreement; clicking it ends the flow
        // without storing agreement.
        click(ShadowDialog.getLatestDialog(), R.id.refuse);
        click(ShadowDialog.getLatestDialog(), R.id.cancel_agreement);
        assertTrue(splash.isFinishing());
        assertFalse(PrivacyAgreement.isAgreed(splash));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
