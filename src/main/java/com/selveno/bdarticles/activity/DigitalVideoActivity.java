package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleLoadingAdapter;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;

import java.util.ArrayList;
import java.util.List;

import loader.ArticleLoader;
import toast.ToastUtil;

/**
 * The "more" page of a digital channel: the channel's articles, newest first, a page at a time.
 * The next page is asked for when the list is scrolled to its end; after the last page (one
 * shorter than PAGE_SIZE) the end of the list says so and nothing more is asked for. The type
 * picks the title: 2 the flash news, 3 the plans, otherwise the videos.
 */
public class DigitalVideoActivity extends BaseActivity {
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_TYPE = "type";
    public static final int PAGE_SIZE = 10;

    private int channelId;
    private RecyclerView listView;
    private TextView endView;
    private ArticleLoadingAdapter adapter;
    private ArticleLoader loader;
    private int page = 1;
    private boolean loading;
    private boolean hasMore = true;

    public static void start(Context context, int channelId, int type) {
        Intent intent = new Intent(context, DigitalVideoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_digital_video);
    }

    @Override
    public void initViews() {
        channelId = getIntent().getIntExtra(EXTRA_CHANNEL_ID, 0);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        TextView titleView = findViewById(R.id.digital_video_title);
        titleView.setText(type == 2 ? R.string.cells_digital_flash
                : type == 3 ? R.string.cells_digital_plan : R.string.cells_digital_video);
        findViewById(R.id.digital_video_back).setOnClickListener(v -> finish());
        endView = findViewById(R.id.digital_video_end);
        listView = findViewById(R.id.digital_video_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ArticleLoadingAdapter(new ArrayList<>(), this);
        adapter.setPageName(titleView.getText().toString());
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                loadMoreAtEnd();
            }
        });
        loader = new ArticleLoader(this, this, new ArticleLoader.Callback() {
            @Override
            public void onLoaded(List<Article> articles) {
                onPageLoaded(articles);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                loading = false;
            }
        });
    }

    @Override
    public void loadContent() {
        loadPage();
    }

    private void loadPage() {
        loading = true;
        loader.loadPage(channelId, page, PAGE_SIZE);
    }

    private void onPageLoaded(List<Article> articles) {
        if (articles == null) {
            articles = new ArrayList<>();
        }
        adapter.addData(articles);
        page++;
        hasMore = articles.size() >= PAGE_SIZE;
        endView.setVisibility(hasMore ? View.GONE : View.VISIBLE);
        // a first page that does not fill the screen is followed at once by the next
        listView.post(this::loadMoreAtEnd);
    }

    /** Asks for the next page when the list cannot scroll further down, once per page. */
    private void loadMoreAtEnd() {
        if (hasMore && !loading && !listView.canScrollVertically(1)) {
            loadPage();
        }
    }
}
