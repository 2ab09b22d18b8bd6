/*
 * Subclasses supply only the request; the rest of the screen is shared. loadContent builds an
 * ArticleApi from ApiClient and runs the request on the IO scheduler. The result arrives on the
 * main thread, where a 200 result with data goes to show. show fills the header and refills the
 * activity's own articles list, which SetAdapter reads directly. Any other result only shows the
 * server's message.
 */
package com.selveno.bdarticles.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Album;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;
import image.ImageLoader;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;
import statusbar.StatusBarUtil;
import toast.ToastUtil;

/**
 * A set of articles (an album or a subject): its cover, title and description, then its articles;
 * tapping one opens it.
 */
public abstract class ArticleSetActivity extends BaseActivity {
    public LinearLayout pageOut;
    public ImageView coverView;
    public TextView titleView;
    public TextView descriptionView;
    public RecyclerView listView;
    /**
     * Owned by the activity and read in place by SetAdapter, so every change to it must be
     * followed by a notify on the adapter.
     */
    public final List<Article> articles = new ArrayList<>();

    /** The request for the set this screen shows. */
    public abstract Single<Result<Album>> request(ArticleApi api);

    /**
     * The status bar is made transparent here, so onTopInset later pads the page below it.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_article_set);
        StatusBarUtil.setTransparent(this);
        pageOut = findViewById(R.id.page_out);
        coverView = findViewById(R.id.set_cover);
        titleView = findViewById(R.id.set_title);
        descriptionView = findViewById(R.id.set_description);
        listView = findViewById(R.id.set_list);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
    }

    /**
     * Uses listView, so initLayout must have run first.
     */
    @Override
    public void initViews() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(new SetAdapter());
    }

    @Override
    public void loadContent() {
        // The request runs on the IO scheduler and is observed on the main scheduler, because show
        // touches views.
        request(ApiClient.getInstance(this).getRetrofit(false, false).create(ArticleApi.class))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<Album>>(this) {
                    @Override
                    public void onResult(Result<Album> result) {
                        // A missing code, any code other than 200, or a null body all end here.
                        // For example, code 404 toasts result.getMsg() and leaves the screen as it
                        // was.
                        if (result.getCode() == null || result.getCode() != 200 || result.getData() == null) {
                            ToastUtil.show(result.getMsg());
                            return;
                        }
                        show(result.getData());
                    }
                });
    }

    /**
     * Replaces the whole set rather than appending a page.
     */
    public void show(Album album) {
        titleView.setText(album.getTitle());
        descriptionView.setText(album.getDescription());
        ImageLoader.load(this, album.getCover(), coverView, com.selveno.bdviews.R.mipmap.pic_loading);
        // Cleared first, so a second result never stacks on the first. An album whose article list
        // is null leaves the list empty.
        articles.clear();
        if (album.getArticles() != null) {
            articles.addAll(album.getArticles());
        }
        // A full refresh, because every row may have changed.
        listView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Pushes the page content down by the status bar height, since the bar is transparent and
     * drawn over the page.
     */
    @Override
    public void onTopInset(int top) {
        pageOut.setPadding(0, top, 0, 0);
    }

    private class SetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An anonymous holder is enough, because each row's views are looked up by id at bind
            // time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Article article = articles.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.record_title)).setText(article.getTitle());
            ((TextView) row.findViewById(R.id.record_detail)).setText(article.getSource());
            ImageLoader.load(ArticleSetActivity.this, article.getFirstCover(), row.findViewById(R.id.record_picture),
                    com.selveno.bdviews.R.mipmap.pic_loading);
            // The listener is set again on every bind, so a recycled row opens the article it
            // shows now rather than an earlier one.
            row.setOnClickListener(v -> ArticleNavigator.openArticle(article, ArticleSetActivity.this));
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }
}
