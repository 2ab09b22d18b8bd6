/*
 * Opens PageActivity with a Page extra and checks that the elements returned by the BackendRule
 * backend appear inside the content layout, one view per kind, and that tapping an icon opens its
 * link. find walks a view tree depth-first and collects every view of a class; the test uses it
 * both to wait for loading and to count views. setUp accepts the privacy agreement and initialises
 * ElementConfig before each test.
 */
package com.selveno.bdelements.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.view.HalfLineMenuView;
import com.selveno.bdelements.view.LineMenuView;
import com.selveno.bdelements.view.LinePicView;
import com.selveno.bdelements.view.LinkSquareView;
import com.selveno.bdelements.view.PicScrollView;
import com.selveno.bdelements.view.DoublePicButtonView;
import com.selveno.bdelements.view.ProgramDisplayView;
import com.selveno.bdelements.view.SearchView;
import com.selveno.bdelements.view.SubjectMenuView;
import com.selveno.bdelements.view.TextListView;
import com.selveno.bdelements.view.WeatherView;
import com.selveno.bdelements.view.banner.BannerView;
import com.selveno.bdelements.view.cardbanner.BannerCardView;
import com.selveno.bdelements.view.icons.IconMenuScrollView;
import com.selveno.bdelements.view.icons.IconMenuView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import device.PrivacyAgreement;

/** J22: a configured page shows the stand-in's elements, each kind as its view, and a tap opens its target. */
@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrivacyAgreement.setAgree(RuntimeEnvironment.getApplication());
        ElementConfig.getInstance().init(null);
    }

    /**
     * The root is checked before its children, and children are visited in index order. isInstance
     * matches subclasses too, so a view counts for every listed class it extends. A non-matching
     * leaf contributes an empty list.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    @Test
    public void pageShowsEveryElementKindAndATapOpensItsTarget() throws Exception {
        // The Page is parsed with Gson from id, type and title, then passed whole as the data
        // extra.
        Page page = new Gson().fromJson("{id:101,type:2,title:'便民服务'}", Page.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("data", page);
        PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        LinearLayout content = activity.findViewById(R.id.content);
        // Elements load asynchronously; a WeatherView appearing is taken as the sign that the list
        // has been rendered.
        await(() -> !find(content, WeatherView.class).isEmpty());

        assertEquals("便民服务", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        for (Class<? extends View> kind : List.of(SearchView.class, BannerView.class, BannerCardView.class, IconMenuView.class,
                IconMenuScrollView.class, LineMenuView.class, LinePicView.class, PicScrollView.class, DoublePicButtonView.class,
                LinkSquareView.class, TextListView.class, ProgramDisplayView.class, SubjectMenuView.class,
                HalfLineMenuView.class, WeatherView.class)) {
            // Each listed kind must occur exactly once; the simple name serves as the failure
            // message.
            assertEquals(kind.getSimpleName(), 1, find(content, kind).size());
        }
        // the hidden icon is left out; the expired subject is out of its time window
        IconMenuView icons = find(content, IconMenuView.class).get(0);
        // Counting TextViews with the title id inside the icon menu gives the number of icons
        // drawn.
        assertEquals(3, find(icons, TextView.class).stream().filter(t -> t.getId() == R.id.title).count());
        assertEquals(1, find(content, SubjectMenuView.class).get(0).getChildCount());

        // Finds the icon label by its text; the click goes to the label's parent, the clickable
        // icon container.
        View hotline = find(icons, TextView.class).stream()
                .filter(t -> "便民热线".contentEquals(t.getText())).findFirst().get();
        ((View) hotline.getParent()).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A tel: link is opened as an ACTION_VIEW intent carrying the address as its data.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("tel:12345", opened.getDataString());
    }

    @Test
    public void pageWithoutDataCloses() {
        // Started with no extras, the activity finishes in setup and never creates its dataLoader.
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertNull(activity.dataLoader);
    }
}
