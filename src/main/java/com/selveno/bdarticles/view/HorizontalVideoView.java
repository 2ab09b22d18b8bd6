/*
 * Shows a horizontal, scrolling row of video articles for one ContentItem, with an optional title
 * and a "more" link to its channel. Callers call bind first, which stores the item, clears the
 * list and sets up the title. Then reload asks a lazily created VideoLoader for articles, built
 * from that item's fields. The view starts hidden and becomes visible only when the loader returns
 * a non-empty list. The inner adapter reads the outer items list and margin sizes, and its play
 * button opens the article through ArticleNavigator.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import loader.VideoLoader;

import java.util.ArrayList;
import java.util.List;

public class HorizontalVideoView extends LinearLayout {
    public Context context;
    public ContentItem contentItem;
    public VideoLoader dataLoader;

    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    /**
     * Holds Article objects, read by the adapter. It is replaced rather than changed in place, and
     * each replacement is followed by notifyDataSetChanged.
     */
    public List items;
    /**
     * Passed to loadRounded together with each cover.
     */
    public int spacing;
    /**
     * Margin on each side of an item; edgeGap replaces it at the two ends of the list.
     */
    public int gap;
    public int edgeGap;
    public View focusView; // 加载到数据后获取焦点的视图

    public ElementCommonTitle titleView;

    public HorizontalVideoView(Context context) {
        this(context, null);
    }

    public HorizontalVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalVideoView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The other constructors chain down to this one, so init runs once per instance.
     */
    public HorizontalVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.element_horizontal_video, this);
        recyclerView = view.findViewById(R.id.list);
        titleView = view.findViewById(R.id.title_container);

        // Dimension resources are read as whole pixel sizes.
        spacing = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
        gap = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp5);
        edgeGap = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12);

        adapter = new VideoAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // Hidden until loadVideos returns at least one article.
        setVisibility(GONE);
    }

    public final void openChannel(ContentItem contentItem, View view) {
        if (contentItem.getStyle() == 1) {
            AppRouter.openAlbumCategory(context, 0, contentItem.getChannelId());
        } else if (contentItem.getStyle() == 2) {
            // Style 2 opens a fixed in-app link instead of a channel.
            AppRouter.openLinkAuto("bdy://main?tab=3&type=0", context);
        } else {
            AppRouter.openChannelDefault(contentItem.getChannelId(), context);
        }
    }

    public void reload() {
        loadVideos();
    }

    /**
     * Requires bind to have run first, because contentItem is read below. The loader and its
     * callback are built only once, and the callback reads focusView when it fires, so the latest
     * bind's value is used.
     */
    public final void loadVideos() {
        if (dataLoader == null) {
            dataLoader = new VideoLoader(context, null, new VideoLoader.Callback() {
                @Override
                public void onSuccess(List articles) {
                    // Null and empty results both hide the whole element.
                    if (articles == null || articles.isEmpty()) {
                        setVisibility(GONE);
                    } else {
                        applyItems(articles);
                        setVisibility(VISIBLE);
                        // Focus is requested only after items are applied and the view is shown.
                        if (focusView != null) {
                            focusView.setFocusable(true);
                            focusView.setFocusableInTouchMode(true);
                            focusView.requestFocus();
                        }
                    }
                }

                @Override
                public void error(int errCode, String errMsg) {
                    // On error the view is hidden, and any rows already in the adapter stay there.
                    setVisibility(GONE);
                }

                @Override
                public void finish() {

                }
            });
        }
        // A new request is built from the current contentItem on every call: page size from
        // showCount, source from style.
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(contentItem.getChannelId());
        param.setSize(contentItem.getShowCount());
        param.setNeedpic(false);
        param.setOrderType(1);
        param.setSource(contentItem.getStyle());
        dataLoader.load(param);
    }

    public final void applyItems(List data) {
        // Hides the view on an empty list but still stores it, so the adapter then reports zero
        // items.
        if (data.isEmpty()) {
            setVisibility(GONE);
        }
        items = data;
        adapter.notifyDataSetChanged();
    }

    public void bind(ContentItem contentItem, View focusView) {
        this.contentItem = contentItem;
        // The adapter is notified here, so rows on screen are cleared until the next applyItems.
        items = new ArrayList();
        adapter.notifyDataSetChanged();
        this.focusView = focusView;

        // The title text is set only when the title is shown.
        titleView.setVisibility(contentItem.isShowTitle() ? VISIBLE : GONE);
        if (contentItem.isShowTitle()) {
            titleView.setTitle(contentItem.getTitle());
        }
        // A "more" link appears only for positive channel ids and opens the channel chosen by
        // openChannel.
        if (contentItem.getChannelId() > 0) {
            titleView.showMore(true);
            titleView.setMoreClick(view -> openChannel(contentItem, view));
        } else {
            titleView.showMore(false);
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter {
        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_horizontal_video_item, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((VideoViewHolder) holder, position);
        }

        /**
         * Fresh layout params are made on every bind because rows are recycled between positions.
         * Example: with three items, position 0 gets edgeGap on the left and gap on the right, and
         * position 2 gets gap on the left and edgeGap on the right. A single item gets edgeGap on
         * both sides.
         */
        public void bindItem(VideoViewHolder holder, int position) {
            // Assumes every entry in items is an Article.
            Article article = (Article) items.get(position);
            MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = layoutParams.rightMargin = gap;
            if (position == 0) {
                layoutParams.leftMargin = edgeGap;
            }
            if (position == items.size() - 1) {
                layoutParams.rightMargin = edgeGap;
            }

            holder.itemView.setLayoutParams(layoutParams);

            // Shows the loading drawable until the cover arrives.
            ImageLoader.loadRounded(context, article.getFirstCover(), holder.cover, R.drawable.pic_horizontal_video_loading, spacing, true, true, false, false);
            holder.title.setText(article.getTitle());
            // Only the play button opens the article; the rest of the row has no click handler
            // here.
            holder.playButton.setOnClickListener(view -> openArticle(article, view));
        }

        private void openArticle(Article article, View view) {
            ArticleNavigator.openArticle(article, context);
        }

        @Override
        public int getItemCount() {
            // Reports zero before any items are set.
            return items == null ? 0 : items.size();
        }
    }

    /**
     * Caches the cover, title and play button views of one row.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView cover;
        public BaseImageView playButton;
        public FontTextView title;

        public VideoViewHolder(View itemView) {
            super(itemView);

            cover = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            playButton = itemView.findViewById(R.id.play_btn);
        }
    }
}
