/*
 * Drives ImageViewActivity against the BackendRule server. The activity is started with a url
 * extra and an imgs array, its pager is moved to the second picture, and a long press opens a
 * popup whose first action saves the current picture. setUp marks the privacy agreement as
 * accepted before any activity is created.
 */
package com.selveno.bdelements.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;
import device.PrivacyAgreement;

/** J24: the viewer shows the pictures, follows swipes and saves the current picture to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrivacyAgreement.setAgree(RuntimeEnvironment.getApplication());
    }

    @Test
    public void viewerSwipesAndSavesTheCurrentPicture() throws Exception {
        // The pictures are served by the rule's local server under files/gallery.
        String base = backend.server().baseUrl() + "files/gallery/";
        String[] images = {base + "1.png", base + "2.png"};
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("url", images[0]).putExtra("imgs", images);
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        // The pager holds one page per entry of the imgs extra.
        assertEquals(2, activity.viewPager.getAdapter().getCount());

        activity.viewPager.setCurrentItem(1);
        // Selecting a page updates the activity's url field to that page's address.
        assertEquals(images[1], activity.url);

        ((ImageViewActivity.ImagePagerAdapter) activity.viewPager.getAdapter()).onLongClick(new View(activity));
        // The long press shows a PopupWindow; the latest popup recorded by the application shadow
        // is searched for its action list.
        ViewGroup actions = latestPopupActions();
        actions.getChildAt(0).performClick();
        // Saving finishes asynchronously, so await polls until the latest toast carries the
        // completion text.
        await(() -> "下载完成，已保存至相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the action_list container from the most recent popup's content view; the first child
     * is the save action.
     */
    private static ViewGroup latestPopupActions() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(com.obrovel.app.R.id.action_list);
    }
}
