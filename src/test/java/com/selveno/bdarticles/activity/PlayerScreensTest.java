/*
 * Exercises the short-video player and the audio page under Robolectric, against the server and
 * store that BackendRule provides. Each test builds its articles or intent, opens the activity
 * with Articles.open, then polls with BackendRule.await until the screen's asynchronous loads
 * settle before it asserts. The short-video cases check that the pager's adapter grows around the
 * items handed in and keeps track of the playing item. The audio case checks that
 * ArticleSessionPlayerService holds the channel list and moves to the opened article.
 */
package com.selveno.bdarticles.activity;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoPlayerAdapter2;
import com.selveno.bdarticles.service.ArticleSessionPlayerService;
import com.selveno.bdbase.entity.Article;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backend.BackendRule;
import backend.Store;

import static com.selveno.bdarticles.Articles.article;
import static com.selveno.bdarticles.Articles.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J11 the short-video player pages between items and loads more at both ends; J12 the audio page plays its list. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Builds a type-12 article in channel 32 whose ordertime is copied from the stored row's
     * publishedTime, so the item carries the same order value the server has for it. The url
     * points at the server's clip.wav, which gives playback a reachable file.
     */
    private Article shortVideo(String id) {
        String ordertime = Store.text(backend.server().store().find("articles", "id", id), "publishedTime");
        return article("{clientContentId:'" + id + "',divcol:'1',type:12,channelId:32,ordertime:" + ordertime
                + ",url:'" + backend.server().absolute("files/media/clip.wav") + "'}");
    }

    @Test
    public void shortVideosSwipeAndPageAtBothEnds() throws Exception {
        // Two items are handed in and the player opens at index 0, so the first playing item is
        // 3202.
        ArrayList<Article> list = new ArrayList<>();
        list.add(shortVideo("3202"));
        list.add(shortVideo("3203"));
        ShortVideoPlayerActivity activity = open(ShortVideoPlayerActivity.class, new Intent()
                .putParcelableArrayListExtra("data", list).putExtra("position", 0).putExtra("channelId", 32));
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        ShortVideoPlayerAdapter2 adapter = (ShortVideoPlayerAdapter2) pager.getAdapter();
        // Three items means one was loaded ahead of the first: the list goes from [3202, 3203] to
        // [3201, 3202, 3203]. The playing item stays 3202, now at index 1.
        BackendRule.await(() -> adapter.getItemCount() == 3);
        assertEquals("3201", adapter.getItem(0).getClientContentId());
        assertEquals("3202", adapter.getPlayingItem().getClientContentId());

        // Jumping without animation to index 2 reaches the last item, 3203, which makes the
        // adapter fetch what follows; four items gives [3201, 3202, 3203, 3204].
        pager.setCurrentItem(2, false);
        BackendRule.await(() -> adapter.getItemCount() == 4);
        assertEquals("3203", adapter.getPlayingItem().getClientContentId());
        assertEquals("3204", adapter.getItem(3).getClientContentId());
    }

    @Test
    public void shortVideosOpenWhenTheLastHasNoOrdertime() throws Exception {
        ArrayList<Article> list = new ArrayList<>();
        list.add(shortVideo("3202"));
        // This second item has no ordertime, unlike the ones shortVideo builds, so the case checks
        // that the player still opens on that list.
        list.add(article("{clientContentId:'3203',divcol:'1',type:12,channelId:32,url:'"
                + backend.server().absolute("files/media/clip.wav") + "'}"));
        ShortVideoPlayerActivity activity = open(ShortVideoPlayerActivity.class, new Intent()
                .putParcelableArrayListExtra("data", list).putExtra("position", 0).putExtra("channelId", 32));
        ShortVideoPlayerAdapter2 adapter = (ShortVideoPlayerAdapter2) ((ViewPager2) activity.findViewById(R.id.view_pager)).getAdapter();
        // The assertion runs right after opening, with no await, so the playing item must already
        // be set once the activity is set up.
        assertEquals("3202", adapter.getPlayingItem().getClientContentId());
    }

    @Test
    public void audioPagePlaysTheChannelListFromTheArticle() throws Exception {
        // Only an id and divcol are passed, so the page has to fetch the article and its list
        // itself.
        AudioActivity activity = open(AudioActivity.class, new Intent().putExtra("id", "3403").putExtra("divcol", "1"));
        TextView title = activity.findViewById(R.id.audio_title);
        // The title appearing marks the point at which the article has loaded.
        BackendRule.await(() -> "晚间新闻播报".equals(title.getText().toString()));
        ArticleSessionPlayerService service = ArticleSessionPlayerService.getInstance();
        // The service singleton holds the channel's three articles, and position 2 shows the
        // opened article is the third of them.
        assertEquals(3, service.getArticles().size());
        BackendRule.await(() -> service.getPosition() == 2);
        // Tapping the menu must open a dialog; ShadowDialog returns the most recent one.
        activity.findViewById(R.id.audio_menu).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
