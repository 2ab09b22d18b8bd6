/*
 * Shows one channel's articles as a list that grows page by page. initArguments picks the channel
 * id, and initViews wires the RecyclerView and a scroll listener. initData asks for page 1 while
 * the list is empty, and scrolling to the last row asks for the next page. loadPage uses the
 * loading and lastPage flags to decide whether to fetch, sends the request on the IO scheduler and
 * handles the answer on the main thread. There onArticlesLoaded replaces or extends the shared
 * articles list that the adapter reads.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrovel.app.R;
import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.entity.Result;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import format.TimeFormatter;
import image.ImageLoader;
import iothread.IoScheduler;
import loader.ContentApi;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;
import toast.ToastUtil;

/**
 * A channel's article feed, newest first, a page of PAGE_SIZE at a time: the next page loads when
 * the list is scrolled to its end, until a shorter page comes. The channel is the "channelId" of
 * the page's JSON config (the page id when it names none). A tap opens the article by its type;
 * scrolling is reported to the page's AutoRefresher.
 */
public class ArticleListFragment extends BaseFragment {
    /**
     * Used as the request size and as the test for the end: a page with fewer rows than this is
     * the last one.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Starts as the "id" argument and is replaced by the config's "channelId" when the config
     * parses and names one.
     */
    public int channelId;
    public String config;
    public final List<Article> articles = new ArrayList<>();
    public RecyclerView listView;
    public TextView emptyView;
    private final ArticleAdapter adapter = new ArticleAdapter();
    /**
     * Number of the last page shown, 0 until a load succeeds, so the scroll listener's page + 1
     * first asks for page 1.
     */
    private int page;
    /**
     * True from the start of a request until its onFinish, so repeated scroll callbacks start one
     * request at a time.
     */
    private boolean loading;
    /**
     * Set from each accepted page's size; a reload of page 1 ignores it and sets it again.
     */
    private boolean lastPage;

    @Override
    public int getLayout() {
        return R.layout.fragment_article_list;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // Without arguments, channelId stays 0 and config stays null.
        if (arguments == null) {
            return;
        }
        config = arguments.getString("config");
        channelId = arguments.getInt("id");
        if (!TextUtils.isEmpty(config)) {
            try {
                // optInt falls back to the current channelId: with id 3, a config {"channelId":7}
                // gives 7 and {} keeps 3.
                channelId = new JSONObject(config).optInt("channelId", channelId);
            } catch (Exception e) {
                // a config that is not JSON names no channel
            }
        }
    }

    @Override
    public void initViews(View view) {
        listView = view.findViewById(R.id.article_list);
        emptyView = view.findViewById(R.id.article_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The refresher is told whether the list is moving (any state but idle), with this
                // fragment as the source.
                if (autoRefresher != null) {
                    autoRefresher.onScrollStateChanged(newState != RecyclerView.SCROLL_STATE_IDLE, ArticleListFragment.this);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll step while the last loaded row is visible; loadPage's flags
                // drop the repeats.
                if (layoutManager.findLastVisibleItemPosition() >= articles.size() - 1) {
                    loadPage(page + 1);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Only an empty list starts page 1; with rows already held, nothing is requested here.
        if (articles.isEmpty()) {
            loadPage(1);
        }
    }

    /** Loads page number next (from 1); ignored while a load runs or after the last page. */
    public void loadPage(int next) {
        // Page 1 passes even after the last page, so a first load or reload runs unless a request
        // is in flight.
        if (loading || (next > 1 && lastPage)) {
            return;
        }
        loading = true;
        ApiClient.getInstance(activity).getRetrofit(false, false).create(ContentApi.class)
                .getChannelArticles(channelId, next, PAGE_SIZE)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<List<Article>>>(activity) {
                    @Override
                    public void onResult(Result<List<Article>> result) {
                        // A missing or non-200 code leaves page, lastPage and the list as they
                        // were and only shows the message.
                        if (result.getCode() == null || result.getCode() != 200) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        // Null data counts as an empty page, which sets lastPage and, on page 1,
                        // empties the list.
                        List<Article> list = result.getData() == null ? new ArrayList<>() : result.getData();
                        page = next;
                        // For example, 20 rows keep paging open and 13 rows end it.
                        lastPage = list.size() < PAGE_SIZE;
                        onArticlesLoaded(list, next == 1);
                    }

                    @Override
                    public void onFinish() {
                        // The empty view follows articles as they stand when the request ends, and
                        // is skipped while it has not been found.
                        loading = false;
                        if (emptyView != null) {
                            emptyView.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    /** Shows a loaded page: the first replaces the list, later ones are appended. */
    public void onArticlesLoaded(List<Article> list, boolean first) {
        // Clearing before addAll lets page 1 replace any rows already shown.
        if (first) {
            articles.clear();
        }
        articles.addAll(list);
        // The whole list is redrawn, as appended and replaced rows are not told apart.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the fragment's articles list directly, so it must be notified after each change to
     * that list.
     */
    private class ArticleAdapter extends RecyclerView.Adapter<ArticleHolder> {
        @NonNull
        @Override
        public ArticleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ArticleHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_article_feed, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ArticleHolder holder, int position) {
            Article article = articles.get(position);
            holder.title.setText(article.getTitle());
            // Source and time are joined by two spaces; trim drops them when the source is
            // missing, so a null source with a time shows the time alone.
            String source = article.getSource() != null ? article.getSource() : "";
            if (article.getPublishedTime() != null) {
                source = source + "  " + TimeFormatter.format(article.getPublishedTime());
            }
            holder.source.setText(source.trim());
            String cover = article.getFirstCover();
            // Rows are recycled, so visibility is set both ways; a row without a cover hides the
            // image view rather than keeping an older picture.
            holder.cover.setVisibility(TextUtils.isEmpty(cover) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(cover)) {
                ImageLoader.load(holder.itemView.getContext(), cover, holder.cover);
            }
            // The listener captures this bind's article, replacing the one from the row's earlier
            // binding.
            holder.itemView.setOnClickListener(v -> ArticleNavigator.openArticle(article, v.getContext()));
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }

    /**
     * Finds the three views once per inflated row, so binding does no lookups.
     */
    private static class ArticleHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView source;
        final ImageView cover;

        ArticleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.article_title);
            source = itemView.findViewById(R.id.article_source);
            cover = itemView.findViewById(R.id.article_cover);
        }
    }
}
