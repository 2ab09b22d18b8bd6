package integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.Users;
import com.selveno.bdintegral.entity.SignMission;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.BackendRule;
import backend.Store;
import network.ApiClient;
import toast.ToastUtil;

/** The points rules the jobs rest on: one sign-in a day along a streak, and a mission reward claimed once. */
@RunWith(RobolectricTestRunner.class)
public class IntegralRulesTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private final Context app = RuntimeEnvironment.getApplication();
    private Store store;
    private IntegralApi api;

    @Before
    public void signIn() {
        store = backend.server().store();
        Users.signIn(store, "2");
        ToastUtil.init(app);
        // The API is built from the app's own client, so its requests carry the session set up by
        // signIn.
        api = ApiClient.getInstance(app).getRetrofit(false, false).create(IntegralApi.class);
    }

    /**
     * A sign record holds the user id and an ISO date; days=1 means yesterday.
     */
    private void signedDaysAgo(int days) {
        JsonObject sign = new JsonObject();
        sign.addProperty("userId", "2");
        sign.addProperty("date", LocalDate.now().minusDays(days).toString());
        store.insert("signs", sign);
    }

    @Test
    public void signInOnceADayContinuesTheStreak() {
        signedDaysAgo(1);
        signedDaysAgo(2);
        // Two consecutive earlier days give a streak of 2 before today's sign-in.
        assertEquals(2, api.getSignMission().blockingGet().getData().getLastDay());

        assertEquals(Integer.valueOf(10), api.sign().blockingGet().getData());
        // A second sign-in on the same day is refused with code 400 and a message rather than an
        // exception.
        Result<Integer> again = api.sign().blockingGet();
        assertEquals(400, (int) again.getCode());
        assertEquals("今日已签到", again.getMsg());

        SignMission mission = api.getSignMission().blockingGet().getData();
        assertEquals(3, mission.getLastDay());
        // Index 2 in the mission list is today's slot, the third day of the streak.
        assertTrue(mission.getTodaySigned() && mission.getList().get(2).getToday() && mission.getList().get(2).getSigned());
        assertEquals(10, api.getCount().blockingGet().getData().getToday());
    }

    @Test
    public void aMissionRewardIsClaimedOncePerContentAndUpToItsLimit() throws Exception {
        IntegralReporter.report(app, "1", "article-9", null);
        IntegralReporter.report(app, "1", "article-9", null);
        // Both reports reach the server, but only one record is kept, so the duplicate is refused
        // on the server side.
        BackendRule.await(() -> backend.server().hits("operatingtools/api/integral/report") == 2);
        BackendRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("积分+2", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.count("integralRecords", r -> Store.is(r, "userId", "2") && Store.is(r, "configId", "1")));

        for (int i = 0; i < 4; i++) {
            api.report("2", "article-" + i, null, 0).blockingGet();
        }
        // Four distinct contents for config 2 leave only three records, so that mission is capped
        // at three.
        assertEquals(3, store.count("integralRecords", r -> Store.is(r, "configId", "2")));
        // Config 1 gave 2 points, as its toast shows, so the total of 5 leaves 3 for the three
        // config-2 records.
        assertEquals(5, api.getCount().blockingGet().getData().getToday());
    }
}
