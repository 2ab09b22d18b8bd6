/*
 * Checks app-wide behaviour of MyApplication under Robolectric with BackendRule's server running:
 * a toast when the app goes to the background, a signed-in state the backend rejects being ended
 * with a login prompt, and the vendor push platform picked from the device brand.
 */
package com.obrovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.obrovel.app.activity.InitActivity;
import com.selveno.bdconnector.data.UserStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.AccountManager;
import auth.AuthPresenter;
import backend.BackendRule;
import vendor.VendorPush;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void goingToTheBackgroundIsToldWithAToast() {
        // Pausing and stopping the only activity sends the app to the background; idling the main
        // looper delivers the toast.
        Robolectric.buildActivity(InitActivity.class).setup().pause().stop();
        ShadowLooper.idleMainLooper();
        assertEquals("Obrovel已切入后台运行", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSignInTheBackendNoLongerAcceptsIsEndedAndLoginOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The token "expired" was never issued by the server's store, so the request is rejected.
        UserStore.saveToken("expired", "", app);
        AccountManager.getInstance(app).setLogin(true);
        new AuthPresenter(app, null).request();
        // Sign-out happens after the response is handled on the main looper, so the test waits for
        // it before checking the toast and the Login screen.
        BackendRule.await(() -> !AccountManager.getInstance(app).isLogin());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().contains("Login"));
    }

    @Test
    public void theBrandPicksTheVendorPushChannel() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ShadowBuild.setBrand("Redmi");
        // The platform is picked when initVendorPush runs, so it is called again after each brand
        // change: Redmi gives XIAOMI and HONOR gives HONOR.
        app.initVendorPush();
        assertEquals(VendorPush.Platform.XIAOMI, VendorPush.getInstance().getPlatform());
        ShadowBuild.setBrand("HONOR");
        app.initVendorPush();
        assertEquals(VendorPush.Platform.HONOR, VendorPush.getInstance().getPlatform());
    }
}
