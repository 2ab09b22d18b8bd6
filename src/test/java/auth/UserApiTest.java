/*
 * Checks UserApi against the local backend server that BackendRule starts for each test. Before
 * each test, user 1 gets a new session token saved through UserStore, and the API is built on
 * ApiClient's Retrofit, so calls run as that user. Assertions read the responses and, through
 * Store, the rows the server wrote. The second test drives BooleanPresenter with a resumed owner
 * and a recording callback, and pumps the main looper until the callback finishes.
 */
package auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.entity.CommendUserItem;
import com.selveno.bdprofile.entity.CountItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendRule;
import backend.Store;
import network.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context context = RuntimeEnvironment.getApplication();
    private Store store;
    private UserApi api;

    @Before
    public void signInUser1() {
        // JUnit runs the rule's before() ahead of this method, so the server and its store already
        // exist here, and both are new for each test.
        store = backend.server().store();
        UserStore.saveToken(store.newSession("1"), "", context);
        // Built only after the token is saved and after the rule has pointed AppConfig's url at
        // the server.
        api = ApiClient.getInstance(context).getRetrofit(false, false).create(UserApi.class);
    }

    private void sms(String token, String phone, String code) {
        // The JSON is built by string concatenation in Gson's lenient single-quote form, so no
        // argument may contain a single quote.
        store.insert("smsCodes", JsonParser.parseString("{token:'" + token + "',phone:'" + phone + "',code:'" + code + "'}").getAsJsonObject());
    }

    @Test
    public void userCallsReachTheStandInWithTheirParameters() {
        assertEquals(Boolean.TRUE, api.getUserInfo().blockingGet().getData());
        List<CommendUserItem> commended = api.getRecommendedUsers().blockingGet().getData();
        assertEquals("2", commended.get(0).getId());
        assertEquals(1, commended.get(0).getFollow());
        assertEquals("3", api.getUserById("3").blockingGet().getData().getId());

        sms("t1", "13800000009", "1234");
        assertEquals(200, (int) api.updatePhone("13800000009", "1234", "t1").blockingGet().getCode());
        sms("t2", "13800000009", "5678");
        // The wrong code 0000 gets 400, yet 5678 still succeeds afterwards, so a failed try leaves
        // the stored code usable.
        assertEquals(400, (int) api.updatePassword("new-secret", "0000", "t2").blockingGet().getCode());
        assertEquals(200, (int) api.updatePassword("new-secret", "5678", "t2").blockingGet().getCode());
        User profile = new User();
        profile.setName("林晓晓");
        assertEquals(200, (int) api.updateMyInfo(profile).blockingGet().getCode());
        // All three changes land on the row of user 1, the user signed in by signInUser1.
        JsonObject stored = store.find("users", "id", "1");
        assertEquals("13800000009", Store.text(stored, "phone"));
        assertEquals("new-secret", Store.text(stored, "password"));
        assertEquals("林晓晓", Store.text(stored, "name"));

        CountItem count = api.getNewThemeCount("1", "2").blockingGet().getData();
        assertEquals(1, count.getFollow());
        assertEquals(2, count.getFollowType());
        assertEquals(2, count.getPub());
        assertEquals(2, count.getFans());
    }

    @Test
    public void booleanPresenterHandsOnTheFlagOrTheErrorCode() throws Exception {
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

            {
                // Set in the instance initializer, so the owner is already RESUMED when the
                // presenter receives it.
                lifecycle.setCurrentState(Lifecycle.State.RESUMED);
            }

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };

        BackendRule.Calls calls = new BackendRule.Calls();
        new BooleanPresenter(context, owner, calls).load();
        BackendRule.await(() -> calls.finished);
        assertEquals(Boolean.TRUE, calls.data);

        // Once the token is cleared, the server answers 401 and only error() runs, so data stays
        // null.
        UserStore.clear(context);
        BackendRule.Calls signedOut = new BackendRule.Calls();
        new BooleanPresenter(context, owner, signedOut).load();
        BackendRule.await(() -> signedOut.finished);
        assertEquals(401, (int) signedOut.code);
        assertNull(signedOut.data);
    }
}
