/*
 * Checks under Robolectric three things: how element JSON turns into views through
 * ElementViewFactory, how the subject menu filters its items by show flag and time window, and
 * which activities the LinkRouter callback starts. Before each test, setUp initialises the shared
 * ElementConfig and creates a plain host activity. build turns a kind name and a config text into
 * an Element, then gives it to the factory with a fresh FrameLayout parent. The view tests rely on
 * the factory returning null for configs it rejects, not an empty view.
 */
package com.selveno.bdelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.view.LineMenuView;
import com.selveno.bdelements.view.SubjectMenuView;
import com.selveno.bdelements.view.TextListView;
import com.selveno.bdelements.view.banner.BannerView;
import com.selveno.bdelements.view.cardbanner.BannerCardView;
import com.selveno.bdelements.view.icons.IconMenuScrollView;
import com.selveno.bdelements.view.icons.IconMenuView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.router.LinkRouter;
import element.ElementViewFactory;

/** The rules the page elements rest on: kind to view, the subject menu's time window, the router targets. */
@RunWith(RobolectricTestRunner.class)
public class ElementConfigTest {
    private Activity activity;

    @Before
    public void setUp() {
        // ElementConfig.getInstance() returns one shared object, so each test calls init on it,
        // with null as the argument, before any view is built.
        ElementConfig.getInstance().init(null);
        // setup() drives the plain Activity through create, start and resume, which gives the
        // views a live context and gives the shadow a place to record started intents.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Serialises a JsonHolder with Gson and parses the result back as an Element. Gson matches the
     * holder's field names, type and config, to Element's fields. config goes through toString, so
     * both a literal string and a JSONObject can be passed.
     */
    private View build(String type, Object config) {
        JsonHolder holder = new JsonHolder(type, config.toString());
        Element element = new Gson().fromJson(new Gson().toJson(holder), Element.class);
        // The return value may be null, and several assertions below depend on that.
        return ElementViewFactory.buildElementView(element, activity, new FrameLayout(activity));
    }

    /**
     * A plain carrier whose field names become the JSON keys; it is only ever serialised by Gson.
     */
    private static final class JsonHolder {
        final String type;
        final String config;

        JsonHolder(String type, String config) {
            this.type = type;
            this.config = config;
        }
    }

    @Test
    public void elementKindPicksItsView() throws Exception {
        String banner = "{pic_width:16,pic_height:9,show_title:1,banner_ids:'1'}";
        assertTrue(build("banner", banner) instanceof BannerView);
        // The same banner config with type 1 added yields the card variant instead of BannerView.
        assertTrue(build("banner", "{pic_width:16,pic_height:9,show_title:1,banner_ids:'1',type:1}") instanceof BannerCardView);
        // A banner_ids made of a single space yields no view at all.
        assertNull(build("banner", "{pic_width:16,pic_height:9,show_title:1,banner_ids:' '}"));
        String icon = "{title:'a',link:'b',icon:'c',position:1,isShow:1}";
        // line_count 1 with a column_count gives the grid IconMenuView; line_count 0 with no
        // column_count gives IconMenuScrollView.
        assertTrue(build("iconMenu", "{line_count:1,column_count:4,icon_ids:[" + icon + "]}") instanceof IconMenuView);
        assertTrue(build("iconMenu", "{line_count:0,icon_ids:[" + icon + "]}") instanceof IconMenuScrollView);
        assertTrue(build("lineMenu", "{menu_ids:[{icon:'i',title:'t',link:'l'}]}") instanceof LineMenuView);
        assertTrue(build("textList", "{list:[{title:'t',url:'u'}]}") instanceof TextListView);
        // A textList whose list is empty produces null rather than an empty list view.
        assertNull(build("textList", "{list:[]}"));
        // A linePic with style 9 is rejected, as is an unknown kind below.
        assertNull(build("linePic", "{pic:'p',link:'l',style:9}"));
        assertNull(build("noSuchKind", "{}"));
    }

    @Test
    public void subjectMenuShowsOnlyItemsInsideTheirTimeWindow() throws Exception {
        // Of the four items, only "now" has isShow 1 and a window that contains the present.
        // "later" starts in the future, "over" has already ended, and "hidden" has isShow 0.
        JSONArray items = new JSONArray()
                .put(subject("now", 1, "2000-01-01 00:00:00", "2099-01-01 00:00:00"))
                .put(subject("later", 1, "2098-01-01 00:00:00", "2099-01-01 00:00:00"))
                .put(subject("over", 1, "2000-01-01 00:00:00", "2001-01-01 00:00:00"))
                .put(subject("hidden", 0, "2000-01-01 00:00:00", "2099-01-01 00:00:00"));
        SubjectMenuView view = (SubjectMenuView) build("subjectMenu", new JSONObject().put("sids", items));
        // One child means three of the four items were filtered out.
        assertEquals(1, view.getChildCount());
        // A menu holding only the future item has nothing to show, so the factory returns null.
        assertNull(build("subjectMenu", new JSONObject().put("sids", new JSONArray().put(items.get(1)))));
    }

    /**
     * Builds one subject item in the JSON shape the menu reads; subtitle and link are fixed
     * because only title, isShow and the window vary.
     */
    private static JSONObject subject(String title, int show, String start, String end) throws Exception {
        return new JSONObject().put("title", title).put("subtitle", "s").put("link", "l")
                .put("isShow", show).put("startTime", start).put("endTime", end);
    }

    @Test
    public void linkRouterOpensTheElementScreens() {
        // getNextStartedActivity pops recorded intents in order, so each assertion checks the
        // intent from the call just before it.
        LinkRouter.LinkCallback links = LinkRouter.getInstance().getCallback();
        links.openWebView(activity, 0, "https://localhost/a.html", "A");
        assertEquals(LinkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // openProgram with a null title still starts LinkFullActivity.
        links.openProgram(activity, 0, "https://localhost/b.html", null);
        assertEquals(LinkFullActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // openLinks with an image address and an array of addresses starts the picture viewer.
        links.openLinks(activity, "https://localhost/1.png", new String[]{"https://localhost/1.png"});
        assertEquals(ImageViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // openWebHome takes only the activity and opens the search screen.
        links.openWebHome(activity);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
