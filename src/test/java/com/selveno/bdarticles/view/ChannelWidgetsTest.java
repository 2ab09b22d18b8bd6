/*
 * Builds the channel widgets directly on a bare activity and checks each one against the backend
 * data. ChannelCommendView lists the channels named in a comma-separated id string and hides when
 * none match. The banner that BannerCreator builds turns its own pages, also after a cancelled
 * touch. ListCommendView2 and SquareCommendView show their channel's articles and open them, and
 * the square widget can take a dark background. ScrolNoticeView flips through its notices. The
 * views are laid out by hand with layout before their children are read, and timed behaviour is
 * driven by advancing the Robolectric main looper.
 */
package com.selveno.bdarticles.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ScrollNotice;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendRule;

/** J20: the channel widgets show their channel's items from the stand-in; the banner turns pages. */
@RunWith(RobolectricTestRunner.class)
public class ChannelWidgetsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * JUnit 4 makes a new test instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Width is fixed at 1080 and height may grow up to 2400; laying out at the measured height
     * makes RecyclerViews create their child rows.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void channelWidgetShowsTheChannelsOfItsIds() throws Exception {
        ChannelCommendView view = new ChannelCommendView(activity);
        activity.setContentView(view);
        // The rows follow the order of the ids, so channel 21 comes first and channel 11 second.
        view.bindData("21,11", "推荐频道");
        RecyclerView list = view.findViewById(R.id.channel_commend_list);
        BackendRule.await(() -> list.getAdapter().getItemCount() == 2);
        // Laid out only after the data arrives, so both rows exist as children.
        layout(view);
        assertEquals("数字快讯", ((TextView) list.getChildAt(0).findViewById(R.id.channel_title)).getText().toString());
        assertEquals("要闻", ((TextView) list.getChildAt(1).findViewById(R.id.channel_title)).getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void channelWidgetShowsAgainWhenALaterLoadHasChannels() throws Exception {
        ChannelCommendView view = new ChannelCommendView(activity);
        activity.setContentView(view);
        // Id 999 matches no channel, so the widget hides itself. Binding valid ids afterwards must
        // make it visible again.
        view.bindData("999", "推荐频道");
        BackendRule.await(() -> view.getVisibility() == View.GONE);
        view.bindData("21,11", "推荐频道");
        RecyclerView list = view.findViewById(R.id.channel_commend_list);
        BackendRule.await(() -> list.getAdapter().getItemCount() == 2);
        // Idling runs any visibility change that was posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void bannerTurnsItsPagesByItself() {
        BannerUtil banner = showTwoBanners();
        int first = banner.viewPager.getCurrentItem();
        assertEquals("一", banner.titleText.getText().toString());
        // Advancing the looper clock by 3100 ms is expected to turn exactly one page, and the
        // title follows the page.
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
        assertEquals(first + 1, banner.viewPager.getCurrentItem());
        assertEquals("二", banner.titleText.getText().toString());
    }

    @Test
    public void bannerTurnsOnAfterAGestureTheParentTookOver() {
        BannerUtil banner = showTwoBanners();
        int first = banner.viewPager.getCurrentItem();
        // DOWN followed by CANCEL is what the banner sees when a parent takes over a gesture.
        // Automatic turning must carry on after it.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
        assertEquals(first + 1, banner.viewPager.getCurrentItem());
    }

    /** Shows a banner of two pages, as the banner creator builds it, on the screen. */
    private BannerUtil showTwoBanners() {
        List<Banner> banners = new Gson().fromJson("[{title:'一', pic:'a.png', link:'https://example.org/1'},"
                + " {title:'二', pic:'b.png', link:'https://example.org/2'}]", new TypeToken<List<Banner>>() { }.getType());
        // Built through BannerCreator as the app builds it, with two pages titled in order.
        BannerUtil banner = new BannerCreator(activity, true, 400, "1,2").create(banners);
        activity.setContentView(banner);
        layout(banner);
        return banner;
    }

    /**
     * Parses the JSON into the given type with a new Gson.
     */
    private <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Each call takes the next started activity from Robolectric's queue, checks that it is
     * ArticleActivity and returns the id of its "data" article. Two taps therefore need two calls.
     */
    private String openedId() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), intent.getComponent().getClassName());
        return ((Article) intent.getParcelableExtra("data")).getClientContentId();
    }

    @Test
    public void articleWidgetsShowTheirChannelAndOpenItems() throws Exception {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(page);
        ListCommendView2 listView = new ListCommendView2(activity, false);
        SquareCommendView square = new SquareCommendView(activity);
        page.addView(listView);
        page.addView(square);
        // count 3 limits the list to three rows from channel 21; no second argument is needed
        // here.
        listView.bindContent(json("{channelId:21, count:3, style:1, showTitle:true, title:'快讯'}", ContentItem.class), null);
        square.bindData(json("{channelId:11, showTitle:true, title:'图文'}", ContentItem.class), null, false);
        // Only the square widget is told to load, while the list widget fills after bindContent
        // alone.
        square.loadContent();
        RecyclerView rows = listView.findViewById(R.id.list);
        // The two widgets load separately, so the wait covers both the list's rows and the
        // square's first title.
        BackendRule.await(() -> rows.getAdapter().getItemCount() == 3 && square.title1.getText().length() > 0);
        layout(page);
        assertEquals("数字政务服务再提速", ((TextView) rows.getChildAt(0).findViewById(R.id.content_title)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals("2101", openedId());
        assertEquals("市政府召开全市经济工作会议", square.title1.getText().toString());
        square.art2.performClick();
        // Each tap is checked right after it happens, so openedId reads the intent that tap
        // started.
        assertEquals("1102", openedId());
    }

    @Test
    public void aDarkSquareWidgetIsBuiltOnTheDarkPage() {
        SquareCommendView square = new SquareCommendView(activity);
        activity.setContentView(square);
        // A true third argument builds the dark form, whose first child takes the dark page colour
        // as its background.
        square.bindData(json("{channelId:11, showTitle:true, title:'图文'}", ContentItem.class), null, true);
        assertEquals(activity.getColor(R.color.cells_dark_page), ((ColorDrawable) square.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void noticeScrollsThroughTheNoticesOfItsChannels() throws Exception {
        ScrolNoticeView notice = new ScrolNoticeView(activity);
        activity.setContentView(notice);
        // Notices come from channels 11 and 12, and total_count 3 matches the three children
        // expected in the flipper.
        notice.bind(json("{type:1, channels:'11,12', total_count:3, show_count:1}", ScrollNotice.class), null);
        notice.load();
        ViewFlipper flipper = notice.findViewById(R.id.sroll_banner);
        BackendRule.await(() -> flipper.getChildCount() == 3 && notice.getVisibility() == View.VISIBLE);
        assertEquals(0, flipper.getDisplayedChild());
        // Robolectric reports the window as gone; the flipper runs only in a visible window
        flipper.dispatchWindowVisibilityChanged(View.VISIBLE);
        // After 3100 ms the flipper has moved from the first notice to the second.
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
        assertEquals(1, flipper.getDisplayedChild());
    }
}
