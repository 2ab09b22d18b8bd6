/*
 * Robolectric tests of the login gate. Page, a NeedLoginActivity, counts its loadAfterLogin calls,
 * and Watcher, a CheckLoginActivity, counts its login-changed and login-success callbacks. setUp
 * stores the privacy agreement so BaseActivity's prompt stays out of the way, and resets the
 * shared AccountManager to logged out. Each test then flips setLogin between lifecycle steps
 * driven by an ActivityController. It checks whether the login screen was started, whether content
 * loaded, and whether the page finished.
 */
package com.selveno.bdbase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import account.AccountManager;
import app.router.AppRouter;
import device.PrivacyAgreement;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NeedLoginActivityTest {

    public static class Page extends NeedLoginActivity {
        int loads;

        @Override
        public void initLayout() {
            setContentView(new FrameLayout(this));
        }

        @Override
        public void initViews() {
        }

        @Override
        public void loadAfterLogin() {
            loads++;
        }
    }

    public static class Watcher extends CheckLoginActivity {
        int changes;
        int logins;

        @Override
        public void initLayout() {
            setContentView(new FrameLayout(this));
        }

        @Override
        public void initViews() {
        }

        @Override
        public void onLoginChanged() {
            changes++;
        }

        @Override
        public void onLoginSuccess() {
            logins++;
        }
    }

    private AccountManager account;

    @Before
    public void setUp() {
        // Without a stored agreement, BaseActivity's agreement dialog would come first.
        PrivacyAgreement.setAgree(RuntimeEnvironment.getApplication());
        account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // AccountManager comes from getInstance and is shared across tests, so each test starts
        // again from logged out.
        account.setLogin(false);
    }

    @Test
    public void loggedOutUserIsSentToLogin() {
        Page page = Robolectric.setupActivity(Page.class);

        Intent login = shadowOf(page).getNextStartedActivity();
        // A logged-out Page starts the class named by AppRouter.LOGIN_ACTIVITY and never calls
        // loadAfterLogin.
        assertEquals(AppRouter.LOGIN_ACTIVITY, login.getComponent().getClassName());
        assertEquals(0, page.loads);
    }

    @Test
    public void loggedInUserGoesThrough() {
        account.setLogin(true);
        Page page = Robolectric.setupActivity(Page.class);

        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(1, page.loads);
    }

    @Test
    public void returningLoggedInLoadsAndReturningLoggedOutCloses() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        // The page is stopped while logged out; logging in before the restart makes the return
        // trip load exactly once.
        controller.pause().stop();
        account.setLogin(true);
        controller.restart().start().resume();
        assertEquals(1, controller.get().loads);

        ActivityController<Page> other = Robolectric.buildActivity(Page.class).setup();
        account.setLogin(false);
        // Logging out while stopped and restarting finishes the page by default.
        other.pause().stop().restart();
        assertTrue(other.get().isFinishing());

        ActivityController<Page> staying = Robolectric.buildActivity(Page.class).setup();
        // With auto-finish off, the restart starts login for a result instead of finishing, and
        // the test checks the request code 65536 as the code sends it.
        staying.get().setAutoFinish(false);
        staying.pause().stop().restart();
        assertEquals(65536, shadowOf(staying.get()).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void checkLoginScreenOpensForAnyoneAndHearsOfLoginChanges() {
        ActivityController<Watcher> controller = Robolectric.buildActivity(Watcher.class).setup();
        Watcher watcher = controller.get();
        // Unlike NeedLoginActivity, a CheckLoginActivity opens without redirecting a logged-out
        // user.
        assertNull(shadowOf(watcher).getNextStartedActivity());

        controller.pause();
        account.setLogin(true);
        // One login change between pause and resume gives one change and one success; the second
        // pause and resume, with no change in between, adds no further callbacks.
        controller.resume();
        controller.pause().resume();

        assertEquals(1, watcher.changes);
        assertEquals(1, watcher.logins);
    }
}
