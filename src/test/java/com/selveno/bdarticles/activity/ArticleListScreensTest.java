/*
 * Drives the list screens of the article module against the BackendRule server: the comment list,
 * a channel's video play list, news by date, and the user's collections, subscriptions and
 * history. Each test opens a screen and polls the fields it fills until data has arrived. Where
 * the test must click a list row, the RecyclerView is measured and laid out by hand first.
 * Refreshes and load-more pulls are tracked by request counts on the server and by the refresh
 * layout returning to RefreshState.None. The last test seeds 21 collects and checks that a second
 * load-more after the last page adds no duplicates.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.MyCollectionFragment;
import com.selveno.bdarticles.fragment.MyHistoryFragment;
import com.selveno.bdarticles.fragment.MySubscribeFragment;
import com.selveno.bdintegral.Users;
import com.selveno.bdplayer.view.VideoView;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import backend.BackendRule;
import backend.Store;

import static com.selveno.bdarticles.Articles.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J4 the comment list with replies, J13 a channel's video play list, J14 news by date following the
 * chosen day, J17 the user's collections, subscriptions and history.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListScreensTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void commentListShowsCommentsWithTheirReplies() throws Exception {
        ArticleRemarkListActivity activity = open(ArticleRemarkListActivity.class,
                new Intent().putExtra("id", "3101").putExtra("divcol", "1"));
        // The list holds two top-level comments; replies sit inside their comment, not as extra
        // rows.
        BackendRule.await(() -> activity.commentAdapter.getItemCount() == 2);
        assertEquals("期待项目早日建成。", activity.commentAdapter.comments.get(0).getContent());
        assertEquals("同感。", activity.commentAdapter.comments.get(1).getReplies().get(0).getContent());
        // With comments shown, the no-comment placeholder stays hidden.
        assertEquals(View.GONE, activity.noCommentContainer.getVisibility());
    }

    @Test
    public void playListPlaysTheFirstVideoOfTheChannel() throws Exception {
        VideoPlayListActivity activity = open(VideoPlayListActivity.class, new Intent().putExtra("channelId", 33));
        // The page is ready once the four channel items are listed and the first is chosen to
        // play.
        BackendRule.await(() -> activity.adapter.getItemCount() == 4 && activity.article != null);
        VideoView player = activity.findViewById(R.id.video_player);
        assertEquals("3301", activity.article.getClientContentId());
        assertTrue(player.getUrl().endsWith("files/media/clip.wav"));

        // a video the user chose keeps playing when the list is pulled to refresh
        RecyclerView list = activity.findViewById(R.id.video_list);
        // Robolectric runs no layout pass here, so the list is measured and laid out by hand;
        // without it findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        String chosen = activity.article.getClientContentId();
        assertTrue(!"3301".equals(chosen));
        activity.refreshLayout.autoRefresh();
        // A second hit on the channel page endpoint, plus the refresh state back to None, marks
        // the refresh as done before the choice is checked.
        BackendRule.await(() -> backend.server().hits("interfaces/api/app/content/channel/page") == 2
                && activity.refreshLayout.getState() == RefreshState.None);
        assertEquals(chosen, activity.article.getClientContentId());
    }

    @Test
    public void newsByDateReloadsWithTheChosenDay() throws Exception {
        NewsDateActivity activity = open(NewsDateActivity.class, new Intent().putExtra("channelId", 31));
        BackendRule.await(() -> activity.articles != null && activity.articles.size() == 2);
        // LocalDate.toString gives the ISO form, such as 2024-05-01, which is the format
        // selectedDate is compared in.
        assertEquals(LocalDate.now().toString(), activity.selectedDate);
        String twoDaysAgo = LocalDate.now().minusDays(2).toString();
        int index = 0;
        // The scan assumes the date strip holds the day two days back; otherwise get runs past the
        // end and throws.
        while (!activity.dates.get(index).getDate().equals(twoDaysAgo)) {
            index++;
        }
        RecyclerView dates = activity.findViewById(R.id.date_selector);
        dates.measure(0, 0);
        // A 10000-pixel width gives room for many date cells; scrolling and laying out again binds
        // the holder at the chosen index.
        dates.layout(0, 0, 10000, 200);
        dates.scrollToPosition(index);
        dates.layout(0, 0, 10000, 200);
        dates.findViewHolderForAdapterPosition(index).itemView.performClick();
        // That day has one article, so the list shrinking from two to one shows the reload used
        // the chosen date.
        BackendRule.await(() -> twoDaysAgo.equals(activity.selectedDate) && activity.articles.size() == 1);
        assertEquals("城区公园完成提升改造", activity.articles.get(0).getTitle());

        // pulling the page to refresh reloads the dates and the spinner stops
        int dateLoads = backend.server().hits("interfaces/api/app/content/channel/dates");
        activity.refreshLayout.autoRefresh();
        BackendRule.await(() -> backend.server().hits("interfaces/api/app/content/channel/dates") == dateLoads + 1);
        BackendRule.await(() -> activity.refreshLayout.getState() == RefreshState.None);
    }

    @Test
    public void myPagesListWhatTheUserCollectedSubscribedAndRead() throws Exception {
        Store store = backend.server().store();
        Users.signIn(store, "1");
        for (String table : new String[]{"collects", "readHistory"}) {
            JsonObject mark = new JsonObject();
            mark.addProperty("userId", "1");
            // The collect points at 3101 and the history entry at 3302, both for user 1, which the
            // fragments must list back.
            mark.addProperty("articleId", table.equals("collects") ? "3101" : "3302");
            mark.addProperty("time", 1);
            store.insert(table, mark);
        }
        UsreActiveActivity activity = open(UsreActiveActivity.class, new Intent().putExtra("num", 0));
        // fragment looks up each page among the activity's fragments, so all three must be added
        // once the activity is set up.
        MyCollectionFragment collection = fragment(activity, MyCollectionFragment.class);
        MySubscribeFragment subscriptions = fragment(activity, MySubscribeFragment.class);
        MyHistoryFragment history = fragment(activity, MyHistoryFragment.class);
        BackendRule.await(() -> collection.records.size() == 1 && subscriptions.records.size() == 1 && history.records.size() == 1);
        assertEquals("3101", collection.records.get(0).getClientContentId());
        // The subscription comes from the server's own data, since none is inserted here.
        assertEquals("郊区融媒", subscriptions.records.get(0).getName());
        assertEquals("3302", history.records.get(0).getClientContentId());
    }

    @Test
    public void loadingMoreAgainAfterTheLastPageAddsNoDuplicates() throws Exception {
        Store store = backend.server().store();
        Users.signIn(store, "1");
        List<JsonObject> articles = store.table("articles");
        // Collects for the first 21 articles fill one page of 20 with one row left over; the
        // articles table must hold at least 21 rows.
        for (int i = 0; i < 21; i++) {
            JsonObject mark = new JsonObject();
            mark.addProperty("userId", "1");
            mark.addProperty("articleId", Store.text(articles.get(i), "id"));
            mark.addProperty("time", i);
            store.insert("collects", mark);
        }
        UsreActiveActivity activity = open(UsreActiveActivity.class, new Intent().putExtra("num", 0));
        MyCollectionFragment collection = fragment(activity, MyCollectionFragment.class);
        BackendRule.await(() -> collection.records.size() == 20 && collection.refreshLayout.getState() == RefreshState.None);
        // The first pull fetches the 21st row and the second asks past the last page; each waits
        // for a new request and for the spinner to stop.
        for (int pull = 1; pull <= 2; pull++) {
            int asked = backend.server().hits("interfaces/api/app/content/user/collect/list");
            collection.refreshLayout.autoLoadMore();
            BackendRule.await(() -> backend.server().hits("interfaces/api/app/content/user/collect/list") > asked
                    && collection.refreshLayout.getState() == RefreshState.None);
        }
        // Both the records and the adapter must stay at 21, so the empty pull past the end must
        // add nothing twice.
        assertEquals(21, collection.records.size());
        assertEquals(21, collection.recyclerView.getAdapter().getItemCount());
    }

    private static <T> T fragment(UsreActiveActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // A missing fragment fails the test with the type's simple name.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
