/*
 * Opens the points centre for signed-in user 1 and checks what it shows against the seeded backend
 * rows. The first test covers current and total points, the sign-in streak and one list row per
 * points config, then a single sign-in and the exchange rules popup. The second test edits a
 * config row before the screen opens, so the screen reads the change on load.
 */
package com.selveno.bdintegral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.Users;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;
import backend.Store;
import popup.ExchangeRulePopup;

/** J9: the points centre shows the stand-in user's points, streak and missions; signs in once; opens the exchange rules. */
@RunWith(RobolectricTestRunner.class)
public class MissionActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();
    private Store store;

    @Before
    public void signIn() {
        store = backend.server().store();
        Users.signIn(store, "1");
    }

    /**
     * Reads a TextView's text by id; every check compares strings exactly as the screen shows
     * them.
     */
    private static String text(MissionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void missionCentreShowsPointsSignsInOnceAndOpensExchangeRules() throws Exception {
        MissionActivity activity = Robolectric.setupActivity(MissionActivity.class);
        RecyclerView missions = activity.findViewById(R.id.mission_list);
        // Waits for three loads to land: the current points, a list row for every row of
        // integralConfigs, and a click listener on the sign button, without which the click below
        // would do nothing.
        BackendRule.await(() -> "15".equals(text(activity, R.id.curr_scores))
                && missions.getAdapter().getItemCount() == store.table("integralConfigs").size()
                && activity.findViewById(R.id.sign_btn).hasOnClickListeners());
        assertEquals("25", text(activity, R.id.all_scores));
        assertEquals("0", text(activity, R.id.sign_day_num));

        // One sign-in adds 5 points (15 to 20) and moves the streak from 0 to 1. It also removes
        // the button's listener so it cannot be clicked again, and writes exactly one row to
        // signs.
        activity.findViewById(R.id.sign_btn).performClick();
        BackendRule.await(() -> "已签到".equals(text(activity, R.id.sign_btn)));
        assertEquals("20", text(activity, R.id.curr_scores));
        assertEquals("1", text(activity, R.id.sign_day_num));
        assertTrue(!activity.findViewById(R.id.sign_btn).hasOnClickListeners());
        assertEquals(1, store.table("signs").size());

        // The test waits until a popup window is recorded, then checks that it is an
        // ExchangeRulePopup, that it is showing, and its title.
        activity.findViewById(R.id.score_ex).performClick();
        BackendRule.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof ExchangeRulePopup && popup.isShowing());
        assertEquals("积分商城", ((TextView) popup.getContentView().findViewById(com.obrovel.app.R.id.exchange_name)).getText().toString());
    }

    @Test
    public void aMissionWithAnAwardListAndNoCapShowsItsNextAward() throws Exception {
        // Sets config 5's cap to 0 before the screen loads, so the row shows its next award from
        // the award list.
        store.find("integralConfigs", "id", "5").addProperty("toplimit", 0);
        MissionActivity activity = Robolectric.setupActivity(MissionActivity.class);
        RecyclerView missions = activity.findViewById(R.id.mission_list);
        // Waiting for more than four children ensures the row at position 4 is laid out, since
        // getChildAt only reaches attached views.
        BackendRule.await(() -> missions.getAdapter().getItemCount() == store.table("integralConfigs").size()
                && missions.getChildCount() > 4);
        View row = missions.getChildAt(4);
        assertEquals("发表评论", ((TextView) row.findViewById(R.id.mission_title)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.mission_integral)).getText().toString());
    }
}
