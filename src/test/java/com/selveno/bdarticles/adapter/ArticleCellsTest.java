/*
 * Drives DigitalVideoActivity as a channel list to check its article cells. The cases cover what a
 * row shows and which screen it opens, that an article stored without a style still renders, and
 * that the list fetches the next page at the end but stops after a short last page. Page requests
 * are counted by the server's hits on PAGES. A final case, with no screen involved, checks that
 * ArticleLoadingAdapter and ArticleAdapter pick the same cell type for each combination of type
 * and style.
 */
package com.selveno.bdarticles.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.holders.ArticleAudioViewHolder;
import com.selveno.bdarticles.holders.ArticleViewHolder;
import com.selveno.bdarticles.holders.ArticleViewHolderNoPic;
import com.selveno.bdarticles.holders.ArticleViewHolderThree;
import com.selveno.bdbase.entity.Article;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/** J19: the article cells of a channel list, their paging, and the cell type an article gets. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCellsTest {
    /**
     * Server path whose hit count tells how many page requests the list has made.
     */
    private static final String PAGES = "interfaces/api/app/content/channel/articles";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Opens the list for one channel with EXTRA_TYPE 2. It then waits until the adapter has items
     * and at least one row has been laid out, so callers can read getChildAt(0) at once.
     */
    private RecyclerView openChannel(int channelId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DigitalVideoActivity.class)
                .putExtra(DigitalVideoActivity.EXTRA_CHANNEL_ID, channelId).putExtra(DigitalVideoActivity.EXTRA_TYPE, 2);
        Activity activity = Robolectric.buildActivity(DigitalVideoActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.digital_video_list);
        BackendRule.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void cellShowsItsArticleAndOpensIt() throws Exception {
        RecyclerView list = openChannel(11);
        // The first row is expected to be article 1101, which is what the tap below must open.
        View row = list.getChildAt(0);
        assertEquals("市政府召开全市经济工作会议", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("示例日报", ((TextView) row.findViewById(R.id.source)).getText().toString());
        assertEquals("1200阅读", ((TextView) row.findViewById(R.id.read_num)).getText().toString());
        row.performClick();
        Intent opened = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        // The opened ArticleActivity gets the whole article as the "data" parcelable, not just its
        // id.
        assertEquals("1101", ((Article) opened.getParcelableExtra("data")).getClientContentId());
    }

    @Test
    public void wideCellWithoutStyleShows() throws Exception {
        // The article has type 2 and no style field at all. It is expected as the first row, so
        // that row must render from the type alone.
        JsonObject video = new Gson().fromJson("{id:'1199', channelId:11, type:2, title:'视频：江畔晨跑', source:'示例日报',"
                + " publishedTime:1900000000000, readedNum:5}", JsonObject.class);
        backend.server().store().insert("articles", video);
        RecyclerView list = openChannel(11);
        assertEquals("视频：江畔晨跑", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void nextPageAtTheEndAndNoneAfterTheLast() throws Exception {
        RecyclerView list = openChannel(11);
        Activity activity = (Activity) list.getContext();
        // The first page brings 10 items with a single request, and the end marker stays hidden.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(1, backend.server().hits(PAGES));
        assertEquals(View.GONE, activity.findViewById(R.id.digital_video_end).getVisibility());

        // Scrolling to the last index, 9, triggers the next page. Twelve items means that page
        // held only 2, fewer than 10, and the end marker then shows.
        list.scrollToPosition(9);
        BackendRule.await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.digital_video_end).getVisibility());

        list.scrollToPosition(11);
        // Idling, sleeping 300 ms and idling again gives any delayed load a chance to run and post
        // its result. The hit count staying at 2 shows no third request follows a short page.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, backend.server().hits(PAGES));
    }

    @Test
    public void cellTypeFollowsTypeThenStyle() {
        // Each object is one case, matched by index to expected. For example, type 2 or type 9
        // gives a wide picture whatever the style, type 5 gives audio even with style 2, and type
        // 11 with style 7 gives no picture. Type 1 follows its style: none gives no picture, 1
        // small, 2 big, 3 three pictures and 4 wide.
        List<Article> articles = new Gson().fromJson("[{type:2}, {type:9, style:1}, {type:5, style:2}, {type:1},"
                + " {type:1, style:1}, {type:1, style:2}, {type:1, style:3}, {type:1, style:4}, {type:11, style:7}]",
                new TypeToken<List<Article>>() { }.getType());
        int[] expected = {ArticleViewHolder.TYPE_WIDE_PIC, ArticleViewHolder.TYPE_WIDE_PIC, ArticleAudioViewHolder.TYPE_AUDIO,
                ArticleViewHolderNoPic.TYPE_NO_PIC, ArticleViewHolder.TYPE_SMALL_PIC, ArticleViewHolder.TYPE_BIG_PIC,
                ArticleViewHolderThree.TYPE_THREE_PIC, ArticleViewHolder.TYPE_WIDE_PIC, ArticleViewHolderNoPic.TYPE_NO_PIC};
        // A bare activity gives both adapters a context without starting any screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleLoadingAdapter loading = new ArticleLoadingAdapter(articles, activity);
        // The plain adapter gets its own copy of the list, so the two adapters do not share one
        // list object.
        ArticleAdapter plain = new ArticleAdapter(new ArrayList<>(articles), activity);
        for (int i = 0; i < expected.length; i++) {
            // The loading adapter exposes the choice through getItemLayout and the plain one
            // through getItemViewType; both must return the same constant for each index.
            assertEquals("article " + i, expected[i], loading.getItemLayout(i));
            assertEquals("article " + i, expected[i], plain.getItemViewType(i));
        }
    }
}
