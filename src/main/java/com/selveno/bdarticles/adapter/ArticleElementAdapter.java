/*
 * Feeds a RecyclerView with a mixed list where each entry is either an element block or an
 * article, and draws articles in one of several layouts. getItemViewType picks a layout from the
 * article's type and style, and that value is also the layout resource that onCreateViewHolder
 * inflates before mapping it to a holder class. onBindViewHolder then branches on the holder class
 * and reads the public display flags and size fields, so these must be set before rows are bound.
 * Element views are built once, cached on their item and reattached on later binds. Taps open the
 * article through ArticleNavigator or, for audio, start the player over the articles list.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import image.ImageLoader;

import screen.ScreenUtil;

import stats.PlayTracker;

import format.TimeFormatter;

import element.ElementViewFactory;
import element.ResultView;

import event.PlayingEvent;

import app.router.AppRouter;

import format.CountFormatter;
import format.DurationFormatter;

public class ArticleElementAdapter extends BaseArticleAdapter<RecyclerView.ViewHolder, Object> {

    /**
     * Rows in display order; each entry is either an Element, which must be an ElementWithView
     * since binding casts it, or an Article, since getItemViewType casts anything that is not an
     * Element to Article.
     */
    public List items;
    /**
     * List handed to the player when an audio row is tapped; playAudio looks up the tapped article
     * in it to choose the starting index.
     */
    public ArrayList articles;
    /**
     * Context for layout sizing, image loading, navigation and launching activities for a result.
     */
    public BaseActivity activity;
    //标题下方是否显示时间
    public boolean showPublishTime;
    //标题下方是否显示阅读数
    public boolean showReadCount;
    //标题下方是否显示时长（音频）
    public boolean showDuration;
    //标题下方是否显示用媒体名称替代作者名称
    public boolean useMediaName;
    /**
     * Passed to PlayTracker when an audio row is played.
     */
    public String pageName;
    /**
     * Builds the body view of element rows; must be set before any element row is bound.
     */
    public ElementViewFactory elementViewBuilder;
    /**
     * Row width in pixels; wide covers and the three-picture thumbnails are sized from it at bind
     * time.
     */
    public int itemWidth;
    /**
     * Compared with each audio article's client content id to mark the row that is playing as
     * selected.
     */
    public String playingId;
    /**
     * Corner radius for small-picture covers and the three thumbnails.
     */
    public int coverRadius4;
    /**
     * Corner radius for every other cover, audio included.
     */
    public int coverRadius6;
    /**
     * Height-to-width ratio applied to each three-picture thumbnail.
     */
    public float coverAspectRatio;

    /**
     * 得到当前播放的音频id
     */
    private void getPlaying() {
        PlayingEvent playingEvent = AppRouter.getCurrentArticle(activity);
        // Only events of type 0 update playingId; any other event leaves the previous id in place.
        if (playingEvent != null && playingEvent.getType() == 0) {
            playingId = playingEvent.getId();
        }
    }

    @Override
    public List<Object> getData() {
        return items;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Mapping: articles of type 2 or 9 are always wide-picture and type 5 is audio, whatever
        // their style; otherwise a null style counts as 0 (no picture), styles 1 to 4 choose
        // small, big, three and wide, and any other style, say 7, falls back to no picture.
        Object o = items.get(position);
        if (o instanceof Element) {
            return ElementContainer.TYPE_ELEMENT;
        } else {
            Article article = (Article) o;
            if (article.getType() == 2 || article.getType() == 9) {
                return ArticleViewHolder.TYPE_WIDE_PIC;
            } else if (article.getType() == 5) {
                //音频
                return ArticleAudioViewHolder.TYPE_AUDIO;
            } else {
                int style = (article.getStyle() == null ? 0 : article.getStyle());
                switch (style) {
                    case 0:
                        return ArticleViewHolderNoPic.TYPE_NO_PIC;
                    case 1:
                        return ArticleViewHolder.TYPE_SMALL_PIC;
                    case 2:
                        return ArticleViewHolder.TYPE_BIG_PIC;
                    case 3:
                        return ArticleViewHolderThree.TYPE_THREE_PIC;
                    case 4:
                        return ArticleViewHolder.TYPE_WIDE_PIC;
                    default:
                        return ArticleViewHolderNoPic.TYPE_NO_PIC;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is inflated directly as a layout resource, so each TYPE_ constant must be
        // a layout id; small, big and wide covers share one holder class and differ only in that
        // layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == ElementContainer.TYPE_ELEMENT) {
            return new ElementContainer(v);
        } else {
            //创建文章item
            if (viewType == ArticleViewHolder.TYPE_SMALL_PIC || viewType == ArticleViewHolder.TYPE_BIG_PIC || viewType == ArticleViewHolder.TYPE_WIDE_PIC) {
                return new ArticleViewHolder(v);
            } else if (viewType == ArticleViewHolderThree.TYPE_THREE_PIC) {
                return new ArticleViewHolderThree(v);
            } else if (viewType == ArticleAudioViewHolder.TYPE_AUDIO) {
                //音频
                return new ArticleAudioViewHolder(v);
            } else {
                return new ArticleViewHolderNoPic(v);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ElementContainer) {
            ElementContainer elementHolder = (ElementContainer) holder;
            // Cleared first because a recycled container can still hold the views of the item it
            // showed before.
            elementHolder.container.removeAllViews();
            ElementWithView elementWithView = (ElementWithView) items.get(position);
            View viewCache = elementWithView.getView();
            // On the first bind the header, body and footer are built; later binds of the same
            // item reuse the cached views.
            if (viewCache == null) {
                //缓存为空，新建元素
                if (elementWithView.getConfig() != null) {
                    View top = ElementViewFactory.createHeaderView(elementWithView, activity);
                    View bottom = ElementViewFactory.createFooterView(elementWithView, activity);

                    View elementView = elementViewBuilder.createView(elementWithView, activity, elementHolder.container);
                    // When the factory returns null the row is hidden and nothing is cached, so
                    // the next bind tries to build it again.
                    if (elementView == null) {
                        holder.itemView.setVisibility(View.GONE);
                        return;
                    }
                    // Views that start an activity for a result get a listener that routes through
                    // launchForResult, so the result comes back to that same view.
                    if (elementView instanceof ResultView) {
                        ((ResultView) elementView).setListener((intent, requestCode) -> launchForResult(elementView, intent, requestCode));
                    }
                    // Cached on the item so that scrolling away and back reuses the same views and
                    // keeps their state.
                    elementWithView.setView(elementView);
                    elementWithView.setTop(top);
                    elementWithView.setBottom(bottom);

                    // Children are added header first, then body, then footer, which sets their
                    // vertical order.
                    if (top != null) {
                        elementHolder.container.addView(top);
                    }
                    elementHolder.container.addView(elementView);
                    if (bottom != null) {
                        elementHolder.container.addView(bottom);
                    }
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.GONE);
                }
            } else {
                // Visibility is set again because a recycled holder may have been hidden by an
                // earlier element.
                holder.itemView.setVisibility(View.VISIBLE);
                // The cached views may still be attached to the container they were last bound to.
                // Adding a child that already has a parent throws, so each is detached first.
                for (View cached : new View[]{elementWithView.getTop(), elementWithView.getView(), elementWithView.getBottom()}) {
                    if (cached == null) {
                        continue;
                    }
                    if (cached.getParent() instanceof ViewGroup) {
                        ((ViewGroup) cached.getParent()).removeView(cached);
                    }
                    elementHolder.container.addView(cached);
                }
            }
            // Element rows end here so they never reach the article branches below.
            return;
        }
        if (holder instanceof ArticleViewHolder) {
            Article article = (Article) items.get(position);
            // The divider is hidden on the first row and on a row directly after an element, so a
            // run of articles starts without a line above it.
            if (position == 0 || items.get(position - 1) instanceof Element) {
                ((ArticleViewHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((ArticleViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
            ((ArticleViewHolder) holder).title.setText(article.getTitle());
            // Label resolution: with useMediaName the media name replaces the source outright;
            // otherwise the source is used, falling back to the author when it is empty, and the
            // label is hidden when the result is still empty.
            String sourceAuthor = article.getSource();
            if (useMediaName) {
                sourceAuthor = article.getMediaName();
            } else if (sourceAuthor == null | TextUtils.isEmpty(sourceAuthor)) {
                sourceAuthor = article.getAuthor();
            }
            if (sourceAuthor == null || sourceAuthor.isEmpty()) {
                ((ArticleViewHolder) holder).source.setVisibility(View.GONE);
            } else {
                ((ArticleViewHolder) holder).source.setVisibility(View.VISIBLE);
                ((ArticleViewHolder) holder).source.setText(CountFormatter.formatSource(sourceAuthor));
            }
            // When the flag is off the time view is hidden.
            if (showPublishTime) {
                ((ArticleViewHolder) holder).time.setText(TimeFormatter.format(article.getPublishedTime()));
            } else {
                ((ArticleViewHolder) holder).time.setVisibility(View.GONE);
            }
            if (showReadCount) {
                // A positive count is formatted and followed by "阅读"; a null or zero count shows
                // empty text while the view stays in place.
                if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                    ((ArticleViewHolder) holder).readCount.setText(CountFormatter.format(article.getReadedNum()) + "阅读");
                } else {
                    ((ArticleViewHolder) holder).readCount.setText("");
                }
            } else {
                ((ArticleViewHolder) holder).readCount.setVisibility(View.GONE);
            }
            // Wide covers span itemWidth minus 24dp and keep the picture's aspect ratio. Example
            // at density 3 with itemWidth 1080px: width 1008px, which is 336dp; a 1600x900 picture
            // gives 900*336/1600 = 189dp, which is 567px. Without picture sizes, 16:9 gives
            // 336*9/16 = 189dp as well.
            if (article.getType() == 2 || article.getType() == 9 || article.getStyle() == 2) {
                //布局为大图
                ViewGroup.LayoutParams layoutParams = ((ArticleViewHolder) holder).cover.getLayoutParams();
                layoutParams.width = itemWidth - ScreenUtil.dp2px(activity, 24);
                if (article.getPicWidth() != null && article.getPicHeight() != null) {
                    layoutParams.height = ScreenUtil.dp2px(activity, article.getPicHeight() * ScreenUtil.px2dp(activity, layoutParams.width * 1.0f) / article.getPicWidth());
                } else {
                    layoutParams.height = ScreenUtil.dp2px(activity, ScreenUtil.px2dp(activity, layoutParams.width * 1.0f) * 9 / 16);
                }
            }
            // Small-picture style uses the radius-4 placeholder and radius; every other cover here
            // uses radius 6.
            if (article.getStyle() != null && article.getStyle() == 1) {
                ImageLoader.loadRounded(activity, article.getFirstCover(), ((ArticleViewHolder) holder).cover, R.drawable.pic_loading_r4, coverRadius4);
            } else {
                ImageLoader.loadRounded(activity, article.getFirstCover(), ((ArticleViewHolder) holder).cover, R.drawable.pic_loading_r6, coverRadius6);
            }
            // The listener is set on each bind so that a recycled row opens the article it now
            // shows.
            holder.itemView.setOnClickListener(v -> openArticle(article, v));
            return;
        }
        if (holder instanceof ArticleViewHolderThree) {
            if (position == 0 || items.get(position - 1) instanceof Element) {
                ((ArticleViewHolderThree) holder).divider.setVisibility(View.GONE);
            } else {
                ((ArticleViewHolderThree) holder).divider.setVisibility(View.VISIBLE);
            }
            Article article = (Article) items.get(position);
            ((ArticleViewHolderThree) holder).title.setText(article.getTitle());
            String authorSource = article.getSource();
            if (useMediaName) {
                authorSource = article.getMediaName();
            } else if (authorSource == null | TextUtils.isEmpty(authorSource)) {
                authorSource = article.getAuthor();
            }
            if (authorSource == null || authorSource.isEmpty()) {
                ((ArticleViewHolderThree) holder).source.setVisibility(View.GONE);
            } else {
                ((ArticleViewHolderThree) holder).source.setVisibility(View.VISIBLE);
                ((ArticleViewHolderThree) holder).source.setText(CountFormatter.formatSource(authorSource));
            }
            if (showPublishTime) {
                ((ArticleViewHolderThree) holder).time.setText(TimeFormatter.format(article.getPublishedTime()));
            } else {
                ((ArticleViewHolderThree) holder).time.setVisibility(View.GONE);
            }
            if (showReadCount) {
                if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                    ((ArticleViewHolderThree) holder).readCount.setText(CountFormatter.format(article.getReadedNum()) + "阅读");
                } else {
                    ((ArticleViewHolderThree) holder).readCount.setText("");
                }
            } else {
                ((ArticleViewHolderThree) holder).readCount.setVisibility(View.GONE);
            }
            // Covers come from a comma-separated path; missing entries stay empty strings, so
            // "a,b" gives cover3 "" and the loader shows its placeholder for the third slot.
            String cover1 = "";
            String cover2 = "";
            String cover3 = "";
            if (article.getCoverPath() != null) {
                String[] coverPaths = article.getCoverPath().split(",");
                cover1 = coverPaths.length > 0 ? coverPaths[0] : "";
                cover2 = coverPaths.length > 1 ? coverPaths[1] : "";
                cover3 = coverPaths.length > 2 ? coverPaths[2] : "";
            }
            // Three thumbnails share itemWidth minus 36dp of gaps. Example at density 3 with
            // itemWidth 1080px: (1080 - 108) / 3 = 324px, which is 108dp; with coverAspectRatio
            // 0.75 the height is 81dp, which is 243px.
            int picWidth = (itemWidth - ScreenUtil.dp2px(activity, 36)) / 3;
            int height = ScreenUtil.dp2px(activity, ScreenUtil.px2dp(activity, picWidth * 1.0f) * coverAspectRatio);
            // Each of the three pictures gets the same size and the params are set back so the new
            // size is applied.
            ViewGroup.LayoutParams layoutParams = ((ArticleViewHolderThree) holder).picOne.getLayoutParams();
            layoutParams.width = picWidth;
            layoutParams.height = height;
            ((ArticleViewHolderThree) holder).picOne.setLayoutParams(layoutParams);
            layoutParams = ((ArticleViewHolderThree) holder).picTwo.getLayoutParams();
            layoutParams.width = picWidth;
            layoutParams.height = height;
            ((ArticleViewHolderThree) holder).picTwo.setLayoutParams(layoutParams);
            layoutParams = ((ArticleViewHolderThree) holder).picThree.getLayoutParams();
            layoutParams.width = picWidth;
            layoutParams.height = height;
            ((ArticleViewHolderThree) holder).picThree.setLayoutParams(layoutParams);
            ImageLoader.loadRounded(activity, cover1, ((ArticleViewHolderThree) holder).picOne, R.drawable.pic_loading_r4, coverRadius4);
            ImageLoader.loadRounded(activity, cover2, ((ArticleViewHolderThree) holder).picTwo, R.drawable.pic_loading_r4, coverRadius4);
            ImageLoader.loadRounded(activity, cover3, ((ArticleViewHolderThree) holder).picThree, R.drawable.pic_loading_r4, coverRadius4);
            // The click listener is likewise set on each bind for the three-picture row.
            holder.itemView.setOnClickListener(v -> openThreeColArticle(article, v));
            return;
        }
        if (holder instanceof ArticleAudioViewHolder) {
            //音频
            if (position == 0 || items.get(position - 1) instanceof Element) {
                ((ArticleAudioViewHolder) holder).divider.setVisibility(View.GONE);
            } else {
                ((ArticleAudioViewHolder) holder).divider.setVisibility(View.VISIBLE);
            }
            Article article = (Article) items.get(position);
            ((ArticleAudioViewHolder) holder).title.setText(article.getTitle());
            ImageLoader.loadRounded(activity, article.getFirstCover(), ((ArticleAudioViewHolder) holder).cover, R.drawable.pic_loading_r6, coverRadius6);
            // Audio rows ignore useMediaName: the source is shown, falling back to the author when
            // the source is empty.
            String authorSource = article.getSource();
            if (authorSource == null | TextUtils.isEmpty(authorSource)) {
                authorSource = article.getAuthor();
            }
            if (authorSource == null || authorSource.isEmpty()) {
                ((ArticleAudioViewHolder) holder).source.setVisibility(View.GONE);
            } else {
                ((ArticleAudioViewHolder) holder).source.setVisibility(View.VISIBLE);
                ((ArticleAudioViewHolder) holder).source.setText(CountFormatter.formatSource(authorSource));
            }
            // Duration is hidden when it is null or zero or when showDuration is off; the value is
            // formatted as milliseconds.
            if ((article.getTimeLong() == null) || article.getTimeLong() == 0 || !showDuration) {
                ((ArticleAudioViewHolder) holder).duration.setVisibility(View.GONE);
            } else {
                ((ArticleAudioViewHolder) holder).duration.setVisibility(View.VISIBLE);
                ((ArticleAudioViewHolder) holder).duration.setText(DurationFormatter.format(article.getTimeLong(), TimeUnit.MILLISECONDS));
            }
            // Only the row whose client content id equals playingId is selected; with no playing
            // id, equals returns false and no row is selected.
            holder.itemView.setSelected(article.getClientContentId().equals(playingId));
            holder.itemView.setOnClickListener(v -> playAudio(article, v));
            return;
        }
        // Any holder not matched above is bound as a no-picture article row.
        if (position == 0 || items.get(position - 1) instanceof Element) {
            ((ArticleViewHolderNoPic) holder).divider.setVisibility(View.GONE);
        } else {
            ((ArticleViewHolderNoPic) holder).divider.setVisibility(View.VISIBLE);
        }
        Article article = (Article) items.get(position);
        ((ArticleViewHolderNoPic) holder).title.setText(article.getTitle());
        String sourceAuthor = article.getSource();
        if (useMediaName) {
            sourceAuthor = article.getMediaName();
        } else if (sourceAuthor == null | TextUtils.isEmpty(sourceAuthor)) {
            sourceAuthor = article.getAuthor();
        }
        if (sourceAuthor == null || sourceAuthor.isEmpty()) {
            ((ArticleViewHolderNoPic) holder).source.setVisibility(View.GONE);
        } else {
            ((ArticleViewHolderNoPic) holder).source.setVisibility(View.VISIBLE);
            ((ArticleViewHolderNoPic) holder).source.setText(CountFormatter.formatSource(sourceAuthor));
        }
        if (showPublishTime) {
            ((ArticleViewHolderNoPic) holder).time.setText(TimeFormatter.format(article.getPublishedTime()));
        } else {
            ((ArticleViewHolderNoPic) holder).time.setVisibility(View.GONE);
        }
        if (showReadCount) {
            if (article.getReadedNum() != null && article.getReadedNum() > 0) {
                ((ArticleViewHolderNoPic) holder).readCount.setText(CountFormatter.format(article.getReadedNum()) + "阅读");
            } else {
                ((ArticleViewHolderNoPic) holder).readCount.setText("");
            }
        } else {
            ((ArticleViewHolderNoPic) holder).readCount.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> openNoPicArticle(article, v));
    }

    /**
     * The request code is captured and handed back to the view, so a view that starts several
     * requests can tell which one finished.
     */
    public final void launchForResult(View view, Intent intent, int requestCode) {
        // Only RESULT_OK results are forwarded, and cancelled results are dropped. The view must
        // implement ResultView.
        activity.launchActivity(intent, (ActivityResultCallback<ActivityResult>) result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                ((ResultView) view).onActivityResult(requestCode, result.getData());
            }
        });
    }

    /**
     * All three article openers delegate to ArticleNavigator with the activity; the clicked view
     * is not consulted.
     */
    private void openArticle(Article article, View v) {
        ArticleNavigator.openArticle(article, activity);
    }

    private void openThreeColArticle(Article article, View v) {
        ArticleNavigator.openArticle(article, activity);
    }

    /**
     * The play is recorded with the page name first, then the player opens over the whole articles
     * list, starting at the index of the tapped article.
     */
    public final void playAudio(Article article, View v) {
        PlayTracker.trackPlay(activity, article, pageName);
        AppRouter.openArticleItemsAt(activity, articles, articles.indexOf(article));
    }

    public final void openNoPicArticle(Article article, View v) {
        ArticleNavigator.openArticle(article, activity);
    }
}
