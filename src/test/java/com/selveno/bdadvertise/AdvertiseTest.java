/*
 * Loads adverts through PopWindowLoader and FloatLoader from the BackendRule server, then drives
 * the pop-up and float views by hand on a plain Activity. Both loaders answer through callbacks,
 * so each test puts the result in a one-element array and awaits it; the error callbacks are
 * empty, so a failed load leaves the slot null. The pop-up test checks the loaded picture, that a
 * click on the image opens the advert link, and that the close button hides the view. The float
 * test checks that MultiFloatView shows only its first float, counts spread and gather events, and
 * tucks to and restores from the edge; it then docks, restores and closes a single FloatView.
 */
package com.selveno.bdadvertise;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.selveno.bdadvertise.entity.FloatAdvertise;
import com.selveno.bdadvertise.entity.FloatListResult;
import com.selveno.bdadvertise.entity.PopWindow;
import com.selveno.bdadvertise.floats.FloatView;
import com.selveno.bdadvertise.floats.MultiFloatView;
import com.selveno.bdadvertise.popwindow.AdvPopView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import ads.FloatLoader;
import ads.PopWindowLoader;
import backend.BackendRule;

/** J26: the start-up pop-up shows the stand-in's advert and opens its link; the floats show, collapse and expand. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void startUpPopupShowsItsPictureAndOpensItsLink() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback hand back its result, since a captured
        // local must be effectively final.
        PopWindow[] popup = new PopWindow[1];
        new PopWindowLoader(activity, new PopWindowLoader.Callback() {
            @Override
            public void onResult(PopWindow data) {
                popup[0] = data;
            }

            @Override
            public void error(int errorCode, String msg) {
            }
        }).load();
        await(() -> popup[0] != null);

        AdvPopView view = new AdvPopView(activity);
        // The view is filled from the loaded advert before show, so the image click below opens
        // that advert's link.
        view.showAd(popup[0].getPic(), popup[0].getLink());
        view.show();
        assertTrue(popup[0].getPic().endsWith("files/ads/popup.png"));
        assertTrue(view.isShowing());
        view.adImage.performClick();
        // The link is started through the application context, so it is read from the
        // application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.obrovel.app", opened.getDataString());
        view.closeButton.performClick();
        assertFalse(view.isShowing());
    }

    @Test
    public void floatsShowCollapseExpandAndStayClosed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatListResult[] result = new FloatListResult[1];
        new FloatLoader(activity, new FloatLoader.Callback() {
            @Override
            public void onResult(FloatListResult data) {
                result[0] = data;
            }

            @Override
            public void error(int errorCode, String msg) {
            }
        }).load();
        await(() -> result[0] != null);
        // The server's float list holds two adverts, and the rest of the test uses both.
        assertEquals(2, result[0].getRandomAdvertiseList().size());

        RelativeLayout screen = new RelativeLayout(activity);
        activity.setContentView(screen);
        MultiFloatView multi = new MultiFloatView(activity);
        // The float view is attached under the activity's content view with fixed 400 by 400
        // params, so its children are measured and take clicks as on screen.
        screen.addView(multi, new RelativeLayout.LayoutParams(400, 400));
        // Slot 0 counts onSpread calls and slot 1 counts onGathered calls.
        int[] spread = new int[2];
        multi.setMultiFloatListener(new MultiFloatView.MultiFloatListener() {
            @Override
            public void onSpread() {
                spread[0]++;
            }

            @Override
            public void onGathered() {
                spread[1]++;
            }
        });
        multi.setData(result[0].getRandomAdvertiseList());
        // After setData only the first float shows; the others stay hidden until the floats are
        // spread.
        assertEquals(View.VISIBLE, multi.floatViews.get(0).getVisibility());
        assertEquals(View.GONE, multi.floatViews.get(1).getVisibility());
        // Clicking the visible float spreads the floats, so onSpread fires once and the toggle
        // appears.
        multi.floatViews.get(0).performClick();
        assertEquals(1, spread[0]);
        assertEquals(View.VISIBLE, multi.toggleView.getVisibility());
        multi.gatherViews();
        // Gathering finishes on the main looper, so the looper is advanced 400 ms before
        // onGathered is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, spread[1]);
        // Tucking toward the side the view already keeps sets expanded, and restoring from the
        // edge clears it.
        multi.tuckToEdge(multi.side);
        assertTrue(multi.expanded);
        multi.restoreFromEdge();
        assertFalse(multi.expanded);
        multi.stopAutoSwitch();

        FloatView single = new FloatView(activity);
        screen.addView(single, new RelativeLayout.LayoutParams(200, 200));
        FloatAdvertise ad = result[0].getRandomAdvertiseList().get(0);
        single.setData(ad);
        assertEquals(View.VISIBLE, single.getVisibility());
        single.dock(FloatView.Side.RIGHT);
        assertTrue(single.docked);
        single.restoreDock();
        assertFalse(single.docked);
        // After the close button, a later request to show the float must be ignored, so the float
        // stays GONE.
        single.closeButton.performClick();
        single.setVisibility(View.VISIBLE);
        assertEquals(View.GONE, single.getVisibility());
    }
}
