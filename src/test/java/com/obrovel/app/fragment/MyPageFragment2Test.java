/*
 * Hosts the second "Me" fragment in a minimal BaseActivity subclass and checks it signed in,
 * signed out, and signed out with a user record still saved. Each test sets the stored user,
 * session token and login flag before launching Host, so the fragment starts up in that state.
 * Signed-in counts come from the backend and are awaited; the signed-out checks are made at once.
 */
package com.obrovel.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import app.router.AppRouter;
import backend.BackendRule;

/** B8: the "Me" page shows the signed-in user and their counts, or the way to sign in. */
@RunWith(RobolectricTestRunner.class)
public class MyPageFragment2Test {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * initLayout builds a frame and attaches the fragment synchronously; the other two hooks stay
     * empty so the host loads nothing itself.
     */
    public static class Host extends BaseActivity {
        MyPageFragment2 page = new MyPageFragment2();

        @Override
        public void initLayout() {
            FrameLayout frame = new FrameLayout(this);
            // The transaction needs a container id; android.R.id.content + 1 keeps it apart from
            // the window's own content frame.
            frame.setId(android.R.id.content + 1);
            setContentView(frame);
            getSupportFragmentManager().beginTransaction().add(frame.getId(), page).commitNow();
        }

        @Override
        public void initViews() {
        }

        @Override
        public void loadContent() {
        }
    }

    @Test
    public void showsTheSignedInUserAndCounts() throws Exception {
        User user = new User();
        user.setId("1");
        user.setName("林晓");
        UserSave.saveUser(context, user);
        UserStore.saveToken(backend.server().store().newSession("1"), "", context);
        AccountManager.getInstance(context).setLogin(true);
        MyPageFragment2 page = Robolectric.setupActivity(Host.class).page;
        assertEquals("林晓", page.nicknameText.getText().toString());
        // Waits until the follow count shows 1, then reads the publish count without waiting,
        // relying on both arriving together.
        BackendRule.await(() -> "1".equals(page.followNumText.getText().toString()));
        assertEquals("1", page.publishText.getText().toString());
    }

    @Test
    public void loggedOutOffersSignIn() {
        AccountManager.getInstance(context).setLogin(false);
        MyPageFragment2 page = Robolectric.setupActivity(Host.class).page;
        assertEquals("点击登录", page.nicknameText.getText().toString());
        // Signed out, the fans count shows 0.
        assertEquals("0", page.fansText.getText().toString());
    }

    @Test
    public void signedOutWithTheUserStillStoredGatedEntriesAskForSignIn() {
        // a kick-out signs out but keeps the stored user
        User user = new User();
        user.setId("1");
        user.setName("林晓");
        UserSave.saveUser(context, user);
        AccountManager.getInstance(context).setLogin(false);
        Host host = Robolectric.setupActivity(Host.class);
        // Settings is a gated entry: with login false it goes to sign-in even though a user record
        // is saved.
        host.page.settingsLayout.performClick();
        // LOGIN_ACTIVITY is compared with the started component's class name, so it holds a class
        // name.
        assertEquals(AppRouter.LOGIN_ACTIVITY, shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
