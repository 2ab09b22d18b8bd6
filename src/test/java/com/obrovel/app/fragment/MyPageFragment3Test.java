/*
 * Hosts the third "Me" fragment in a small BaseActivity and checks its name text and signed-in
 * layout in both login states. The signed-in case saves user 1, a backend session token and the
 * login flag before launching the host; the signed-out case only clears the login flag.
 */
package com.obrovel.app.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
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
import backend.BackendRule;

/** The third "Me" page shows the signed-in user and their points, or the way to sign in. */
@RunWith(RobolectricTestRunner.class)
public class MyPageFragment3Test {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The fragment is added with commitNow inside initLayout, so page already has its views when
     * setupActivity returns.
     */
    public static class Host extends BaseActivity {
        MyPageFragment3 page = new MyPageFragment3();

        @Override
        public void initLayout() {
            FrameLayout frame = new FrameLayout(this);
            // An id one above android.R.id.content keeps this frame apart from the window's own
            // content frame.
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
    public void showsTheSignedInUserAndPoints() throws Exception {
        User user = new User();
        user.setId("1");
        user.setName("林晓");
        UserSave.saveUser(context, user);
        UserStore.saveToken(backend.server().store().newSession("1"), "", context);
        AccountManager.getInstance(context).setLogin(true);
        MyPageFragment3 page = Robolectric.setupActivity(Host.class).page;
        assertEquals("林晓", page.nameText.getText().toString());
        // The signed-in layout is awaited rather than asserted at once, since it can depend on the
        // backend answer.
        BackendRule.await(() -> page.loggedInLayout.getVisibility() == View.VISIBLE);
    }

    @Test
    public void loggedOutOffersSignIn() {
        AccountManager.getInstance(context).setLogin(false);
        MyPageFragment3 page = Robolectric.setupActivity(Host.class).page;
        assertEquals("点击登录", page.nameText.getText().toString());
        // Signed out, the signed-in layout is gone, not just invisible.
        assertEquals(View.GONE, page.loggedInLayout.getVisibility());
    }
}
