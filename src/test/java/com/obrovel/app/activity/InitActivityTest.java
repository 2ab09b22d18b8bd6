package com.obrovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.selveno.bdbase.R;
import com.selveno.bdbase.view.AgreementDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
    /** What the splash asked the application's agreement callback, in order. */
    private final List<String> asked = new ArrayList<>();

    @After
    public void tearDown() {
        AppConfig.getInstance().setCallback(null);
    }

    private void register() {
        AppConfig.getInstance().setCallback(new AppConfig.Callback() {
            @Override
            public boolean checkFinish(Activity activity) {
                asked.add("agreed");
                return true;
            }

            @Override
            public boolean checkRefuseFinish(Activity activity, boolean newMain) {
                asked.add("done newMain=" + newMain);
                return newMain;
            }
        });
    }

    @Test
    public void firstStartAsksForTheAgreementAndTheNextStartHandsOnAtOnce() {
        register();
        InitActivity first = Robolectric.setupActivity(InitActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        dialog.findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());

        InitActivity second = Robolectric.setupActivity(InitActivity.class);
        assertEquals(List.of("agreed", "done newMain=true"), asked);
        assertTrue(second.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
