/*
 * Opens a user's homepage activity against the test backend as signed-in user 1 and checks what a
 * visitor and the owner see. The @Before step saves user 1, saves a token for a new backend
 * session of that user and sets the login flag. Follow changes are read back from the fake
 * server's follows rows, and assertions wait with BackendRule.await until asynchronous responses
 * reach the views.
 */
package com.obrovel.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obrovel.app.R;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.activity.UserInfoEditActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.AccountManager;
import backend.BackendRule;
import backend.Store;

/** C1: a user's homepage shows the user and counts; visitors follow and unfollow, the owner edits. */
@RunWith(RobolectricTestRunner.class)
public class UserMainPageActivity2Test {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signInUser1() throws Exception {
        User user = new User();
        user.setId("1");
        user.setName("林晓");
        UserSave.saveUser(context, user);
        // newSession opens a session for user id 1 on the fake server, and its returned token
        // becomes the app's saved token.
        UserStore.saveToken(backend.server().store().newSession("1"), "", context);
        AccountManager.getInstance(context).setLogin(true);
    }

    private UserMainPageActivity2 open(String userId) {
        Intent intent = new Intent(context, UserMainPageActivity2.class).putExtra("userId", userId);
        // setup runs create, start and resume, so the page has its views and its first loads under
        // way.
        return Robolectric.buildActivity(UserMainPageActivity2.class, intent).setup().get();
    }

    private int follows() {
        Store store = backend.server().store();
        // Counts follow rows from user 1 to user 3, the pair used below; 1 means following, 0 not.
        return store.count("follows", f -> Store.is(f, "userId", "1") && Store.is(f, "followId", "3"));
    }

    @Test
    public void visitorSeesCountsAndTogglesFollow() throws Exception {
        UserMainPageActivity2 page = open("3");
        // Waiting on the follow count ensures the profile response has been applied before the
        // other fields are read.
        BackendRule.await(() -> "1".equals(page.followNumText.getText().toString()));
        assertEquals("陈雨", page.nameView.getText().toString());
        assertEquals("0", page.fansText.getText().toString());
        // A visitor gets no profile button; the follow button is shown instead.
        assertEquals(View.GONE, page.profileButton.getVisibility());
        assertEquals("关注", page.followButton.getText().toString());

        // The first tap follows directly; the fans count reaching 1 shows the server's answer
        // arrived.
        page.followButton.performClick();
        BackendRule.await(() -> "1".equals(page.fansText.getText().toString()));
        assertEquals("取消关注", page.followButton.getText().toString());
        assertEquals(1, follows());

        // A second tap does not unfollow at once: it opens unfollowPicker, and its row at index 1
        // confirms the unfollow.
        page.followButton.performClick();
        ViewGroup rows = page.unfollowPicker.getContentView().findViewById(R.id.action_list);
        rows.getChildAt(1).performClick();
        BackendRule.await(() -> "0".equals(page.fansText.getText().toString()));
        assertEquals("关注", page.followButton.getText().toString());
        assertEquals(0, follows());
    }

    @Test
    public void ownerPageOffersEdits() throws Exception {
        UserMainPageActivity2 page = open("1");
        // countItem being set is the signal that the counts response has been applied.
        BackendRule.await(() -> page.countItem != null);
        assertEquals(View.VISIBLE, page.profileButton.getVisibility());
        assertEquals(View.GONE, page.followButton.getVisibility());

        // On the owner's page, tapping the name opens the profile editor.
        page.nameView.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(UserInfoEditActivity.class.getName(), next.getComponent().getClassName());
    }
}
