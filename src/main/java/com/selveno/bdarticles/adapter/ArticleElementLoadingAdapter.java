/*
 * Adapter for a RecyclerView list that mixes config-driven element blocks with article rows of
 * several layouts. setData and addData wrap each Element in an ElementWithView and keep each
 * Article twice: in items, which holds every row in display order, and in articles, which holds
 * only the articles. getItemLayout picks a view type from an article's type and style,
 * onCreateItemHolder maps that type to a holder class, and onBindItemHolder fills the holder.
 * Element views are built on the first bind and cached on their wrapper. The shared fields
 * playingId and contentWidth change through the event callbacks, and each change triggers a full
 * rebind.
 */
package com.selveno.bdarticles.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdarticles.holders.ArticleAudioViewHolder;
import com.selveno.bdarticles.holders.ArticleViewHolder;
import com.selveno.bdarticles.holders.ArticleViewHolderNoPic;
import com.selveno.bdarticles.holders.ArticleViewHolderThree;
import com.selveno.bdarticles.holders.ElementContainer;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdviews.R;

import common.NetworkUtil;

import element.ElementViewFactory;
import element.ResultView;

import event.PlayingEvent;
import event.ReadEvent;

import format.CountFormatter;
import format.DurationFormatter;
import format.TimeFormatter;

import image.ImageLoader;

import app.router.AppRouter;

import screen.ScreenUtil;

import stats.PlayTracker;

import attrs.AttrUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ArticleElementLoadingAdapter extends BaseArticleLoadingAdapter<Object> {
    /**
     * Context for formatting, image loading and navigation, and the host through which ResultView
     * requests start activities.
     */
    public final BaseActivity activity;
    /**
     * Rows in display order. Each entry is an ElementWithView or an Article, so a RecyclerView
     * position indexes this list directly.
     */
    public final List<Object> items = new ArrayList();
    /**
     * Holds only the Article rows, in display order. playAudioArticle passes this whole list to
     * AppRouter, and onReadNumChanged scans it.
     */
    public final ArrayList<Article> articles = new ArrayList<>();
    public final ElementViewFactory elementFactory;
    /**
     * Height-to-width factor for the three-picture thumbnails. It comes from the theme attribute
     * threePicRatio and defaults to 0.75.
     */
    public final float picRatio;
    /**
     * These three flags are final, so they are read from network state once in the constructor and
     * do not follow later connectivity changes.
     */
    public final boolean showDuration;
    public final boolean showReadCount;
    public final boolean showTime;
    /**
     * Pixel size of dp6. It is passed to ImageLoader.loadRounded with the r6 placeholder;
     * spacingSmall (dp4) pairs with the r4 placeholder.
     */
    public final int spacingLarge;
    public final int spacingSmall;
    /**
     * When true, article rows of the picture and no-picture kinds show the media name instead of
     * the source-or-author line. Audio rows ignore it.
     */
    public final boolean useMediaName;
    /**
     * Starts as the screen width. Every computed picture size depends on it, so onWidthChanged
     * rebinds all rows.
     */
    public int contentWidth;
    /**
     * Passed to PlayTracker when an audio row is tapped. It stays null until setPageName is
     * called.
     */
    public String pageName;
    /**
     * Id of the audio article now playing. A bound audio row is marked selected when its client
     * content id equals this value.
     */
    public String playingId;

    /**
     * Uses the source-or-author line rather than the media name.
     */
    public ArticleElementLoadingAdapter(BaseActivity activity, ElementViewFactory elementFactory) {
        this(activity, false, elementFactory);
    }

    /**
     * Captures network state, screen width, theme ratio and dimensions before anything is bound.
     * getPlaying runs last so that the first bind already highlights the playing audio row.
     */
    public ArticleElementLoadingAdapter(BaseActivity activity, boolean useMediaName, ElementViewFactory elementFactory) {
        this.activity = activity;
        this.showTime = NetworkUtil.isAvailable(activity);
        this.showReadCount = NetworkUtil.isAvailable(activity);
        this.showDuration = NetworkUtil.isWifiConnected(activity);
        this.useMediaName = useMediaName;
        this.elementFactory = elementFactory;
        this.contentWidth = ScreenUtil.getScreenWidth(activity);
        this.picRatio = AttrUtils.getFloat(activity, R.attr.threePicRatio, 0.75f);
        this.spacingSmall = activity.getResources().getDimensionPixelSize(R.dimen.dp4);
        this.spacingLarge = activity.getResources().getDimensionPixelSize(R.dimen.dp6);
        getPlaying();
    }

    /**
     * Only a current article whose event type is 0 sets playingId. Otherwise the field stays null,
     * and no audio row starts selected.
     */
    private void getPlaying() {
        PlayingEvent playingEvent = AppRouter.getCurrentArticle(this.activity);
        if (playingEvent != null && playingEvent.getType() == 0) {
            this.playingId = playingEvent.getId();
        }
    }

    @Override // com.selveno.bdarticles.adapter.BaseArticleLoadingAdapter
    public RecyclerView.ViewHolder onCreateItemHolder(View view, int viewType) {
        if (viewType == ElementContainer.TYPE_ELEMENT) {
            return new ElementContainer(view);
        }
        if (viewType == ArticleViewHolder.TYPE_SMALL_PIC || viewType == ArticleViewHolder.TYPE_BIG_PIC || viewType == ArticleViewHolder.TYPE_WIDE_PIC) {
            return new ArticleViewHolder(view);
        }
        if (viewType == ArticleViewHolderThree.TYPE_THREE_PIC) {
            return new ArticleViewHolderThree(view);
        }
        if (viewType == ArticleAudioViewHolder.TYPE_AUDIO) {
            return new ArticleAudioViewHolder(view);
        }
        return new ArticleViewHolderNoPic(view);
    }

    @Override // com.selveno.bdarticles.adapter.BaseArticleLoadingAdapter
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared ahead of the branches; several branches assign them.
        String source;
        String mid;
        String left;
        String right;
        String source2;
        if (holder instanceof ElementContainer) {
            ElementContainer elementContainer = (ElementContainer) holder;
            // The container is cleared first because a recycled holder may still show another
            // element's views.
            elementContainer.container.removeAllViews();
            ElementWithView elementWithView = (ElementWithView) this.items.get(position);
            // A null cached view means this element has never been built here. Later binds take
            // the cached branch below and reuse the same view instances, so their state survives
            // scrolling.
            if (elementWithView.getView() == null) {
                // With no config, the row is hidden and nothing is cached, so every later bind of
                // this row takes the hidden path again.
                if (elementWithView.getConfig() != null) {
                    View top = ElementViewFactory.createHeaderView(elementWithView, this.activity);
                    View bottom = ElementViewFactory.createFooterView(elementWithView, this.activity);
                    View view = this.elementFactory.createView(elementWithView, this.activity, elementContainer.container);
                    // When the factory returns no view, the row is hidden and nothing is cached,
                    // so the factory is asked again on the next bind.
                    if (view == null) {
                        holder.itemView.setVisibility(View.GONE);
                        return;
                    }
                    // Routes the view's activity requests through launchForResult, so the result
                    // comes back to this same view instance.
                    if (view instanceof ResultView) {
                        ((ResultView) view).setListener((intent, requestCode) -> launchForResult(view, intent, requestCode));
                    }
                    // The views are stored on the wrapper, which lives in items, so they outlive
                    // whichever holder shows them.
                    elementWithView.setView(view);
                    elementWithView.setTop(top);
                    elementWithView.setBottom(bottom);
                    if (top != null) {
                        elementContainer.container.addView(top);
                    }
                    elementContainer.container.addView(view);
                    if (bottom != null) {
                        elementContainer.container.addView(bottom);
                    }
                    holder.itemView.setVisibility(View.VISIBLE);
                    return;
                }
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            // A View can have only one parent, and addView throws if it is still attached. The
            // cached views may still sit in the container of another recycled holder.
            for (View cached : new View[]{elementWithView.getTop(), elementWithView.getView(), elementWithView.getBottom()}) {
                if (cached == null) {
                    continue;
                }
                if (cached.getParent() instanceof ViewGroup) {
                    ((ViewGroup) cached.getParent()).removeView(cached);
                }
                elementContainer.container.addView(cached);
            }
            return;
        }
        if (holder instanceof ArticleViewHolder) {
            final Article article = (Article) items.get(position);
            // No divider on the first item or directly after an element
            if (position == 0 || items.get(position - 1) instanceof Element) {
                ((ArticleViewHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((ArticleViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
            ((ArticleViewHolder) holder).title.setText(article.getTitle());
            // Without media names, the source is used, and an empty or null source falls back to
            // the author. For example, source "" with author "A" shows "A".
            if (useMediaName) {
                source2 = article.getMediaName();
            } else {
                source2 = article.getSource();
                if (source2 == null | TextUtils.isEmpty(source2)) {
                    source2 = article.getAuthor();
                }
            }
            // When both source and fallback are null or empty, the source view is hidden instead
            // of showing an empty label.
            if (source2 != null && !source2.isEmpty()) {
                ((ArticleViewHolder) holder).source.setVisibility(View.VISIBLE);
                ((ArticleViewHolder) holder).source.setText(CountFormatter.formatSource(source2));
            } else {
                ((ArticleViewHolder) holder).source.setVisibility(View.GONE);
            }
            if (showTime) {
                ((ArticleViewHolder) holder).time.setText(TimeFormatter.format(article.getPublishedTime()));
            } else {
                ((ArticleViewHolder) holder).time.setVisibility(View.GONE);
            }
            if (showReadCount) {
                // A null or zero count clears the text but keeps the view, so the row layout stays
                // the same. A positive count is formatted and followed by the 阅读 label.
                if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                    ((ArticleViewHolder) holder).readCount.setText(CountFormatter.format(article.getReadedNum()) + "阅读");
                } else {
                    ((ArticleViewHolder) holder).readCount.setText("");
                }
            } else {
                ((ArticleViewHolder) holder).readCount.setVisibility(View.GONE);
            }
            // Types 2 and 9 and style 2 get a cover as wide as the content minus 24 dp. Its height
            // follows the picture's height-to-width ratio, so an 800 by 600 picture gets a box
            // about three quarters as tall as it is wide. Without both dimensions, the height
            // falls back to 16:9.
            if (article.getType() == 2 || article.getType() == 9 || article.getStyle() == 2) {
                ViewGroup.LayoutParams params = ((ArticleViewHolder) holder).cover.getLayoutParams();
                params.width = contentWidth - ScreenUtil.dp2px(activity, 24.0f);
                if (article.getPicWidth() != null && article.getPicHeight() != null) {
                    params.height = ScreenUtil.dp2px(activity, ScreenUtil.px2dp(activity, params.width * 1.0f) * article.getPicHeight() / article.getPicWidth());
                } else {
                    params.height = ScreenUtil.dp2px(activity, ScreenUtil.px2dp(activity, params.width * 1.0f) * 9 / 16);
                }
            }
            // Style 1, the small-picture layout, uses the r4 placeholder with spacingSmall. Every
            // other style, including a null style, uses the r6 placeholder with spacingLarge.
            if (article.getStyle() != null && article.getStyle() == 1) {
                ImageLoader.loadRounded(activity, article.getFirstCover(), ((ArticleViewHolder) holder).cover, R.drawable.pic_loading_r4, spacingSmall);
            } else {
                ImageLoader.loadRounded(activity, article.getFirstCover(), ((ArticleViewHolder) holder).cover, R.drawable.pic_loading_r6, spacingLarge);
            }
            // Any click on the row opens the article captured for this bind.
            holder.itemView.setOnClickListener(view2 -> openArticle(article, view2));
        } else if (holder instanceof ArticleViewHolderThree) {
            if (position == 0 || items.get(position - 1) instanceof Element) {
                ((ArticleViewHolderThree) holder).divider.setVisibility(View.GONE);
            } else {
                ((ArticleViewHolderThree) holder).divider.setVisibility(View.VISIBLE);
            }
            final Article article2 = (Article) items.get(position);
            ((ArticleViewHolderThree) holder).title.setText(article2.getTitle());
            if (useMediaName) {
                source = article2.getMediaName();
            } else {
                source = article2.getSource();
                if (source == null | TextUtils.isEmpty(source)) {
                    source = article2.getAuthor();
                }
            }
            if (source != null && !source.isEmpty()) {
                ((ArticleViewHolderThree) holder).source.setVisibility(View.VISIBLE);
                ((ArticleViewHolderThree) holder).source.setText(CountFormatter.formatSource(source));
            } else {
                ((ArticleViewHolderThree) holder).source.setVisibility(View.GONE);
            }
            if (showTime) {
                ((ArticleViewHolderThree) holder).time.setText(TimeFormatter.format(article2.getPublishedTime()));
            } else {
                ((ArticleViewHolderThree) holder).time.setVisibility(View.GONE);
            }
            if (showReadCount) {
                if (article2.getReadedNum() != null && article2.getReadedNum() > 0) {
                    ((ArticleViewHolderThree) holder).readCount.setText(CountFormatter.format(article2.getReadedNum()) + "阅读");
                } else {
                    ((ArticleViewHolderThree) holder).readCount.setText("");
                }
            } else {
                ((ArticleViewHolderThree) holder).readCount.setVisibility(View.GONE);
            }
            // Cover path holds up to three comma-separated image urls
            if (article2.getCoverPath() != null) {
                // Entries beyond the third are ignored, and missing ones become "". For example,
                // "a,b" gives left "a", mid "b" and right "".
                String[] cover = article2.getCoverPath().split(",");
                if (cover.length > 0) {
                    left = cover[0];
                } else {
                    left = "";
                }
                if (cover.length > 1) {
                    mid = cover[1];
                } else {
                    mid = "";
                }
                if (cover.length > 2) {
                    right = cover[2];
                } else {
                    right = "";
                }
            } else {
                left = "";
                mid = "";
                right = "";
            }
            // Width of each thumbnail: the content width minus 36 dp, shared three ways. If 36 dp
            // is 108 px, a 1080 px width gives 324 px each, and with a 0.75 ratio picHeight comes
            // out near 243 px.
            int gap = (contentWidth - ScreenUtil.dp2px(activity, 36.0f)) / 3;
            int picHeight = ScreenUtil.dp2px(activity, ScreenUtil.px2dp(activity, gap * 1.0f) * picRatio);
            // All three thumbnails get the same size, and setLayoutParams is called so the new
            // size applies to a recycled view.
            ViewGroup.LayoutParams params2 = ((ArticleViewHolderThree) holder).picOne.getLayoutParams();
            params2.width = gap;
            params2.height = picHeight;
            ((ArticleViewHolderThree) holder).picOne.setLayoutParams(params2);
            ViewGroup.LayoutParams params3 = ((ArticleViewHolderThree) holder).picTwo.getLayoutParams();
            params3.width = gap;
            params3.height = picHeight;
            ((ArticleViewHolderThree) holder).picTwo.setLayoutParams(params3);
            ViewGroup.LayoutParams params4 = ((ArticleViewHolderThree) holder).picThree.getLayoutParams();
            params4.width = gap;
            params4.height = picHeight;
            ((ArticleViewHolderThree) holder).picThree.setLayoutParams(params4);
            // An empty url reaches the loader for a missing picture, so the slot keeps its size
            // whatever the loader then shows.
            ImageLoader.loadRounded(activity, left, ((ArticleViewHolderThree) holder).picOne, R.drawable.pic_loading_r4, spacingSmall);
            ImageLoader.loadRounded(activity, mid, ((ArticleViewHolderThree) holder).picTwo, R.drawable.pic_loading_r4, spacingSmall);
            ImageLoader.loadRounded(activity, right, ((ArticleViewHolderThree) holder).picThree, R.drawable.pic_loading_r4, spacingSmall);
            holder.itemView.setOnClickListener(view2 -> openThreePicArticle(article2, view2));
        } else if (holder instanceof ArticleAudioViewHolder) {
            if (position == 0 || items.get(position - 1) instanceof Element) {
                ((ArticleAudioViewHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((ArticleAudioViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
            final Article article3 = (Article) items.get(position);
            ((ArticleAudioViewHolder) holder).title.setText(article3.getTitle());
            ImageLoader.loadRounded(activity, article3.getFirstCover(), ((ArticleAudioViewHolder) holder).cover, R.drawable.pic_loading_r6, spacingLarge);
            // Audio rows always use source with the author fallback, whatever useMediaName says.
            String source3 = article3.getSource();
            if (source3 == null | TextUtils.isEmpty(source3)) {
                source3 = article3.getAuthor();
            }
            if (source3 != null && !source3.isEmpty()) {
                ((ArticleAudioViewHolder) holder).source.setVisibility(View.VISIBLE);
                ((ArticleAudioViewHolder) holder).source.setText(CountFormatter.formatSource(source3));
            } else {
                ((ArticleAudioViewHolder) holder).source.setVisibility(View.GONE);
            }
            // The duration shows only for a non-zero length, and only if Wi-Fi was connected when
            // the adapter was built. getTimeLong is treated as milliseconds.
            if (article3.getTimeLong() != null && article3.getTimeLong().longValue() != 0 && this.showDuration) {
                ((ArticleAudioViewHolder) holder).duration.setVisibility(View.VISIBLE);
                ((ArticleAudioViewHolder) holder).duration.setText(DurationFormatter.format(article3.getTimeLong(), TimeUnit.MILLISECONDS));
            } else {
                ((ArticleAudioViewHolder) holder).duration.setVisibility(View.GONE);
            }
            // The selected state marks the playing row. onAudioSelected rebinds every row, so the
            // mark moves when playback changes.
            holder.itemView.setSelected(article3.getClientContentId().equals(this.playingId));
            holder.itemView.setOnClickListener(view2 -> playAudioArticle(article3, view2));
        } else {
            // Any other holder here came from the no-picture fallback in onCreateItemHolder.
            if (position == 0 || items.get(position - 1) instanceof Element) {
                ((ArticleViewHolderNoPic) holder).divider.setVisibility(View.GONE);
            } else {
                ((ArticleViewHolderNoPic) holder).divider.setVisibility(View.VISIBLE);
            }
            final Article article4 = (Article) items.get(position);
            ((ArticleViewHolderNoPic) holder).title.setText(article4.getTitle());
            if (useMediaName) {
                source = article4.getMediaName();
            } else {
                source = article4.getSource();
                if (source == null | TextUtils.isEmpty(source)) {
                    source = article4.getAuthor();
                }
            }
            if (source != null && !source.isEmpty()) {
                ((ArticleViewHolderNoPic) holder).source.setVisibility(View.VISIBLE);
                ((ArticleViewHolderNoPic) holder).source.setText(CountFormatter.formatSource(source));
            } else {
                ((ArticleViewHolderNoPic) holder).source.setVisibility(View.GONE);
            }
            if (showTime) {
                ((ArticleViewHolderNoPic) holder).time.setText(TimeFormatter.format(article4.getPublishedTime()));
            } else {
                ((ArticleViewHolderNoPic) holder).time.setVisibility(View.GONE);
            }
            if (showReadCount) {
                if (article4.getReadedNum() != null && article4.getReadedNum() > 0) {
                    ((ArticleViewHolderNoPic) holder).readCount.setText(CountFormatter.format(article4.getReadedNum()) + "阅读");
                } else {
                    ((ArticleViewHolderNoPic) holder).readCount.setText("");
                }
            } else {
                ((ArticleViewHolderNoPic) holder).readCount.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(view2 -> openNoPicArticle(article4, view2));
        }
    }

    /**
     * Starts the intent through the host activity. Only RESULT_OK, which is -1, is handed back to
     * the ResultView with its original request code; canceled results are dropped.
     */
    public final void launchForResult(View view, Intent data, int requestCode) {
        this.activity.launchActivity(data, (ActivityResultCallback<ActivityResult>) result -> {
            if (result.getResultCode() == -1) {
                ((ResultView) view).onActivityResult(requestCode, result.getData());
            }
        });
    }

    /**
     * The picture, no-picture and three-picture rows each have their own entry point, but all
     * three open the article the same way through ArticleNavigator.
     */
    public final void openArticle(Article article, View v) {
        ArticleNavigator.openArticle(article, this.activity);
    }

    public final void openNoPicArticle(Article article, View v) {
        ArticleNavigator.openArticle(article, this.activity);
    }

    public final void openThreePicArticle(Article article, View v) {
        ArticleNavigator.openArticle(article, this.activity);
    }

    /**
     * Records the play with pageName first. It then hands AppRouter the whole articles list and
     * this article's index in it, found by equals.
     */
    public final void playAudioArticle(Article article, View v) {
        PlayTracker.trackPlay(this.activity, article, this.pageName);
        AppRouter.openArticleItemsAt(this.activity, this.articles, this.articles.indexOf(article));
    }

    @Override // com.selveno.bdarticles.adapter.BaseArticleLoadingAdapter
    public int getDataCount() {
        return this.items.size();
    }

    @Override // com.selveno.bdarticles.adapter.BaseArticleLoadingAdapter
    public int getItemLayout(int position) {
        Object item = this.items.get(position);
        if (item instanceof Element) {
            return ElementContainer.TYPE_ELEMENT;
        }
        Article article = (Article) item;
        if (article.getType().intValue() != 2 && article.getType().intValue() != 9) {
            if (article.getType().intValue() == 5) {
                return ArticleAudioViewHolder.TYPE_AUDIO;
            }
            int style = article.getStyle() == null ? 0 : article.getStyle().intValue();
            if (style != 1) {
                if (style != 2) {
                    if (style != 3) {
                        if (style != 4) {
                            return ArticleViewHolderNoPic.TYPE_NO_PIC;
                        }
                        return ArticleViewHolder.TYPE_WIDE_PIC;
                    }
                    return ArticleViewHolderThree.TYPE_THREE_PIC;
                }
                return ArticleViewHolder.TYPE_BIG_PIC;
            }
            return ArticleViewHolder.TYPE_SMALL_PIC;
        }
        return ArticleViewHolder.TYPE_WIDE_PIC;
    }

    @Override // com.selveno.bdarticles.adapter.BaseArticleLoadingAdapter
    public void addData(List<Object> items) {
        // A null or empty batch changes nothing and sends no notification.
        if (items != null && !items.isEmpty()) {
            // Index of the last row before appending. For example, with 5 rows and a batch of 3 in
            // which one object is neither Element nor Article, position is 4 and the notification
            // covers 2 rows starting at 5.
            int position = this.items.size() - 1;
            for (Object item : items) {
                if (item instanceof Element) {
                    this.items.add(new ElementWithView((Element) item));
                } else if (item instanceof Article) {
                    this.items.add(item);
                    this.articles.add((Article) item);
                }
            }
            // The new rows start one past the previous last row (position, -1 when the list was
            // empty); their count is what was kept of the incoming objects.
            notifyItemRangeInserted(position + 1, this.items.size() - position - 1);
        }
    }

    @Override // com.selveno.bdarticles.adapter.BaseArticleLoadingAdapter
    public void setData(List<Object> items) {
        this.items.clear();
        this.articles.clear();
        for (Object item : items) {
            if (item instanceof Element) {
                this.items.add(new ElementWithView((Element) item));
            } else if (item instanceof Article) {
                this.items.add(item);
                this.articles.add((Article) item);
            }
        }
        notifyDataSetChanged();
    }

    @Override // com.selveno.bdarticles.adapter.BaseArticleLoadingAdapter
    public void onWidthChanged(int width) {
        this.contentWidth = width;
        notifyDataSetChanged();
    }

    @Override // com.selveno.bdarticles.adapter.BaseArticleLoadingAdapter
    public List<Object> getData() {
        return this.items;
    }

    @Override // com.selveno.bdarticles.adapter.BaseArticleLoadingAdapter
    public void onAudioSelected(PlayingEvent event) {
        if (event.getType() == 0) {
            this.playingId = event.getId();
        } else {
            this.playingId = "";
        }
        notifyDataSetChanged();
    }

    @Override // com.selveno.bdarticles.adapter.BaseArticleLoadingAdapter
    public void onReadNumChanged(ReadEvent event) {
        Iterator<Article> it = this.articles.iterator();
        while (it.hasNext()) {
            Article article = it.next();
            if (article.getClientContentId().equals(event.getId())) {
                if (article.getReadedNum() != null) {
                    article.setReadedNum(article.getReadedNum() + 1);
                }
                notifyItemChanged(this.items.indexOf(article));
            }
        }
    }

    /**
     * Should be called before any audio row is tapped; otherwise PlayTracker receives null.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
