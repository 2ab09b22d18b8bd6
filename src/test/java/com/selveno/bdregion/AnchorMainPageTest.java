/*
 * Robolectric test that signs in user 1 in the backend Store, opens AnchorMainPageActivity for
 * anchor id "1", and, once its liveItem has loaded, checks the region name, district name,
 * live-count text, trailer text and that the enter-live label is visible.
 */
package com.selveno.bdregion;

import android.content.Intent;
import android.view.View;

import com.selveno.bdintegral.Users;
import com.selveno.bdregion.activity.AnchorMainPageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

import static org.junit.Assert.assertEquals;

/** The anchor page: a visitor sees the live room's region, live count and trailer from the backend. */
@RunWith(RobolectricTestRunner.class)
public class AnchorMainPageTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void showsAnchorRoom() throws Exception {
        Users.signIn(backend.server().store(), "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorMainPageActivity.class).putExtra("id", "1");
        AnchorMainPageActivity page = Robolectric.buildActivity(AnchorMainPageActivity.class, intent).setup().get();
        // The text fields are filled only after the live item arrives, so the assertions wait on
        // liveItem; the expected count text has two spaces between the number and the words.
        BackendRule.await(() -> page.liveItem != null);
        assertEquals("城区", page.nameText.getText().toString());
        assertEquals("郊区", page.distinctNameText.getText().toString());
        assertEquals("12  场直播", page.describeText.getText().toString());
        assertEquals("直播预告：图书馆开馆直播", page.previewText.getText().toString());
        assertEquals(View.VISIBLE, page.enterLiveText.getVisibility());
    }
}
