/*
 * Maps each article to a row type from its type and style, builds the matching holder for that
 * type and fills in the title, source, time, read count, covers and click action when the row is
 * bound. The display switches come from network state and resources that the constructors read
 * once. listWidth, playingId and the list itself can change later, and each change is followed by
 * a refresh. Audio rows open a play queue built from the whole list at the clicked index, and
 * every other row opens its single article. Play-state events replace playingId, which marks the
 * selected audio row, and read events raise one article's count in place.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.holders.ArticleAudioViewHolder;
import com.selveno.bdarticles.holders.ArticleViewHolder;
import com.selveno.bdarticles.holders.ArticleViewHolderNoPic;
import com.selveno.bdarticles.holders.ArticleViewHolderThree;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdviews.R;
import com.selveno.bdviews.list.LoadingRecyclerView;

import app.router.AppRouter;

import image.ImageLoader;

import screen.ScreenUtil;

import stats.PlayTracker;

import common.NetworkUtil;

import event.PlayingEvent;
import event.ReadEvent;

import format.CountFormatter;
import format.DurationFormatter;
import format.TimeFormatter;

import attrs.AttrUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;


/**
 * Binds a mixed article list into four row layouts chosen by getItemLayout. Cover sizes
 * derive from listWidth, so that width must match the list's real width.
 */
public class ArticleLoadingAdapter extends LoadingRecyclerView.LoadingAdapter {
    /**
     * Every bind reads this list by position. addData appends to it in place, so the list must
     * accept addAll, and setData swaps in the caller's own list.
     */
    public List<Article> data;
    public final Context context;
    /**
     * When false, bind hides the time view. When true, bind only sets its text and leaves
     * visibility to the layout.
     */
    public final boolean showPublishTime;//发布时间 on/off
    public final boolean showReadNum;//阅读人数 on/off
    /**
     * Taken from the Wi-Fi state once in the constructor, so durations stay shown or hidden for
     * the life of this adapter even if the connection changes.
     */
    public final boolean showAudioDuration;//音频时长 on/off
    /**
     * Pixel width that all cover sizes are computed from; setListWidth changes it and rebinds.
     */
    public int listWidth;//list width
    /**
     * Corner radii in pixels from the dp4 and dp6 dimensions. radius4 goes with style 1 covers and
     * with three-picture rows, and radius6 goes with the rest.
     */
    public final int radius4;
    public final int radius6;
    /**
     * Height-to-width factor for each of the three small pictures, read from the theme attribute,
     * with 0.75 passed as the fallback.
     */
    public final float threePicRatio;
    /**
     * Passed to PlayTracker on audio clicks, and null until setPageName is called.
     */
    public String pageName;
    /**
     * Compared with each audio article's client content id to mark the playing row. It is null
     * until a type 0 play event is seen and an empty string after any other type.
     */
    public String playingId;//当前正在播放的item id

    /**
     * Uses the screen width as listWidth, while the caller decides the time and read-count
     * switches.
     */
    public ArticleLoadingAdapter(List<Article> data, Activity context, boolean hasPublishedTime, boolean hasReadedNum) {
        this(data, context, ScreenUtil.getScreenWidth(context), hasPublishedTime, hasReadedNum);
    }

    /**
     * Uses the screen width as listWidth, and both switches then follow network availability as
     * the three-argument form sets them.
     */
    public ArticleLoadingAdapter(List<Article> data, Activity context) {
        this(data, context, ScreenUtil.getScreenWidth(context));
    }

    /**
     * Shows publish time and read count only if the network is available when the adapter is
     * built.
     */
    public ArticleLoadingAdapter(List<Article> data, Context context, int width) {
        this(data, context, width, NetworkUtil.isAvailable(context), NetworkUtil.isAvailable(context));
    }

    /**
     * Every other constructor delegates here. It reads the Wi-Fi state, both radii and the picture
     * ratio once, then looks up what is already playing so that the right row starts out selected.
     */
    public ArticleLoadingAdapter(List<Article> data, Context context, int listWidth, boolean publishTimeEnabled, boolean readNumEnabled) {
        this.data = data;
        this.context = context;
        showPublishTime = publishTimeEnabled;
        showReadNum = readNumEnabled;
        showAudioDuration = NetworkUtil.isWifiConnected(context);
        this.listWidth = listWidth;
        radius4 = context.getResources().getDimensionPixelSize(R.dimen.dp4);
        radius6 = context.getResources().getDimensionPixelSize(R.dimen.dp6);
        threePicRatio = AttrUtils.getFloat(context, R.attr.threePicRatio, 0.75f);
        getPlaying();
    }

    /**
     * Seeds playingId from the router's current article. Only a type 0 event counts, so anything
     * else leaves it null and no row is selected.
     */
    private void getPlaying() {
        PlayingEvent playingEvent = AppRouter.getCurrentArticle(context);
        if (playingEvent != null) {
            if (playingEvent.getType() == 0) {
                playingId = playingEvent.getId();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View childView, int viewType) {
        if (viewType == ArticleViewHolder.TYPE_SMALL_PIC || viewType == ArticleViewHolder.TYPE_BIG_PIC ||
                viewType == ArticleViewHolder.TYPE_WIDE_PIC) {
            return new ArticleViewHolder(childView);
        } else if (viewType == ArticleViewHolderThree.TYPE_THREE_PIC) {
            return new ArticleViewHolderThree(childView);
        } else if (viewType == ArticleAudioViewHolder.TYPE_AUDIO) {
            return new ArticleAudioViewHolder(childView);
        } else {
            return new ArticleViewHolderNoPic(childView);
        }
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        final Article article = data.get(position);
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleStyle = (ArticleViewHolder) holder;
            articleStyle.title.setText(article.getTitle());
            // The author stands in when the source is null or empty, and if both are missing the
            // source view is hidden. The other branches below follow the same rule.
            String source = article.getSource();
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            if (source != null && !source.isEmpty()) {
                articleStyle.source.setVisibility(View.VISIBLE);
                articleStyle.source.setText(CountFormatter.formatSource(source));
            } else {
                articleStyle.source.setVisibility(View.GONE);
            }
            if (showPublishTime) {
                // With the switch on, a missing time clears the text instead of hiding the view,
                // so a recycled holder does not keep the previous article's time.
                if (article.getPublishedTime() != null) {
                    articleStyle.time.setText(TimeFormatter.format(article.getPublishedTime()));
                } else {
                    articleStyle.time.setText("");
                }
            } else {
                articleStyle.time.setVisibility(View.GONE);
            }
            if (showReadNum) {
                // Any non-null count is shown here, whereas the three-picture and no-picture
                // branches also require it to be at least zero.
                if (article.getReadedNum() != null) {
                    articleStyle.readCount.setText(CountFormatter.format(article.getReadedNum()) + "阅读");
                } else {
                    articleStyle.readCount.setText("");
                }
            } else {
                articleStyle.readCount.setVisibility(View.GONE);
            }
            // Sizing applies only to type 2 or 9 rows (always TYPE_WIDE_PIC) and to style 2. Other
            // rows of this holder keep the layout's size. Style is read only when the type check
            // fails.
            if (article.getType() == 2 || article.getType() == 9 ||
                    article.getStyle() == 2) {
                // 设置封面图片大小，图片大小和外面item一致
                ViewGroup.LayoutParams layoutParams = articleStyle.cover.getLayoutParams();
                // The cover spans the list width minus 24dp. For example, if 24dp is 72px on a
                // 1080px list, the width is 1008px.
                layoutParams.width = listWidth - ScreenUtil.dp2px(context, 24);
                // Uses the picture's own ratio only when both its width and height are known.
                // Otherwise the height falls back to a 16:9 frame.
                if (article.getPicWidth() != null && article.getPicHeight() != null) {
                    // Continuing the example, if px2dp turns 1008px into 336, a 1200x800 picture
                    // gives 336*800/1200 = 224, which is then converted back to pixels.
                    layoutParams.height = ScreenUtil.dp2px(context, ScreenUtil.px2dp(context, layoutParams.width * 1.0f)
                            * article.getPicHeight() / article.getPicWidth());
                } else {

                    // With no picture size, the same 336 gives 336*9/16 = 189 before conversion
                    // back to pixels.
                    layoutParams.height = ScreenUtil.dp2px(context, ScreenUtil.px2dp(context, layoutParams.width * 1.0f) * 9 / 16);
                }
            }
            // A null style takes the 6dp branch, and the null check keeps the comparison from
            // unboxing null.
            if (article.getStyle() != null && article.getStyle() == 1) {//大图模式4dp
                ImageLoader.loadRounded(context, article.getFirstCover(), articleStyle.cover, R.drawable.pic_loading_r4, radius4);
            } else {//其它样式6dp
                ImageLoader.loadRounded(context, article.getFirstCover(), articleStyle.cover, R.drawable.pic_loading_r6, radius6);
            }
            // The lambda captures this bind's article, so a recycled holder opens the article
            // bound to it last.
            holder.itemView.setOnClickListener(v -> onArticleClick(article, v));
        } else if (holder instanceof ArticleViewHolderThree) {
            ArticleViewHolderThree articleStyle = (ArticleViewHolderThree) holder;
            articleStyle.title.setText(article.getTitle());
            String source = article.getSource();
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            if (source != null && !source.isEmpty()) {
                articleStyle.source.setVisibility(View.VISIBLE);
                articleStyle.source.setText(CountFormatter.formatSource(source));
            } else {
                articleStyle.source.setVisibility(View.GONE);
            }
            if (showPublishTime) {
                if (article.getPublishedTime() != null) {
                    articleStyle.time.setText(TimeFormatter.format(article.getPublishedTime()));
                } else {
                    articleStyle.time.setText("");
                }
            } else {
                articleStyle.time.setVisibility(View.GONE);
            }
            if (showReadNum) {
                if (article.getReadedNum() != null && article.getReadedNum() >= 0) {
                    articleStyle.readCount.setText(CountFormatter.format(article.getReadedNum()) + "阅读");
                } else {
                    articleStyle.readCount.setText("");
                }
            } else {
                articleStyle.readCount.setVisibility(View.GONE);
            }
            // Empty defaults mean a row with fewer than three cover paths still passes a value to
            // every image view.
            String pic1 = "";
            String pic2 = "";
            String pic3 = "";
            if (article.getCoverPath() != null) {
                // String.split drops trailing empty pieces, so "a,b," yields two entries and pic3
                // stays empty.
                String[] pic_list = article.getCoverPath().split(",");
                int length = pic_list.length;
                if (length > 0) {
                    pic1 = pic_list[0];
                }
                if (length > 1) {
                    pic2 = pic_list[1];
                }
                if (length > 2) {
                    pic3 = pic_list[2];
                }
            }
            // Three pictures share the list width minus 36dp, using integer division. A 1080px
            // list where 36dp is 108px gives 972/3 = 324px each.
            int pic_width = (listWidth - ScreenUtil.dp2px(context, 36)) / 3;//图片宽度
            // The height is that width scaled by threePicRatio through dp and back, which comes to
            // about 243px for 324px at the 0.75 fallback.
            int pic_height = ScreenUtil.dp2px(context, ScreenUtil.px2dp(context, pic_width * 1.0f) * threePicRatio);//图片高度
            ViewGroup.LayoutParams params1 = articleStyle.picOne.getLayoutParams();
            params1.width = pic_width;
            params1.height = pic_height;
            // setLayoutParams makes the view lay itself out again at the new size, and all three
            // pictures get the same size.
            articleStyle.picOne.setLayoutParams(params1);
            ViewGroup.LayoutParams params2 = articleStyle.picTwo.getLayoutParams();
            params2.width = pic_width;
            params2.height = pic_height;
            articleStyle.picTwo.setLayoutParams(params2);
            ViewGroup.LayoutParams params3 = articleStyle.picThree.getLayoutParams();
            params3.width = pic_width;
            params3.height = pic_height;
            articleStyle.picThree.setLayoutParams(params3);

            // All three pictures use the 4dp corners and placeholder, whatever the article's
            // style.
            ImageLoader.loadRounded(context, pic1, articleStyle.picOne, R.drawable.pic_loading_r4, radius4);
            ImageLoader.loadRounded(context, pic2, articleStyle.picTwo, R.drawable.pic_loading_r4, radius4);
            ImageLoader.loadRounded(context, pic3, articleStyle.picThree, R.drawable.pic_loading_r4, radius4);

            // Three-picture and no-picture rows open the article directly rather than going
            // through onArticleClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleNavigator.openArticle(article, context);
                }
            });
        } else if (holder instanceof ArticleAudioViewHolder) {
            ArticleAudioViewHolder articleStyle = (ArticleAudioViewHolder) holder;
            articleStyle.title.setText(article.getTitle());

            // An empty first cover gets the placeholder set directly, without calling the loader.
            if (TextUtils.isEmpty(article.getFirstCover())) {
                articleStyle.cover.setImageResource(R.drawable.pic_loading_r6);
            } else {
                ImageLoader.loadRounded(context, article.getFirstCover(), articleStyle.cover, R.drawable.pic_loading_r6, radius6);
            }

            String source = article.getSource();
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            if (source != null && !source.isEmpty()) {
                articleStyle.source.setVisibility(View.VISIBLE);
                articleStyle.source.setText(CountFormatter.formatSource(source));
            } else {
                articleStyle.source.setVisibility(View.GONE);
            }


            // The duration shows only when the length is known and non-zero and Wi-Fi was on at
            // construction. The value is read as milliseconds.
            if (article.getTimeLong() == null || article.getTimeLong() == 0 || !showAudioDuration) {
                articleStyle.duration.setVisibility(View.GONE);
            } else {
                articleStyle.duration.setVisibility(View.VISIBLE);
                articleStyle.duration.setText(DurationFormatter.format(article.getTimeLong(), TimeUnit.MILLISECONDS));
            }
            holder.itemView.setOnClickListener(v -> onAudioClick(article, v));
            // Selection is reset on every bind, so a recycled row stays selected only if its
            // article is the playing one.
            holder.itemView.setSelected(article.getClientContentId().equals(playingId));
        } else {
            // The cast holds because onCreateItemHolder builds only these four holder classes, and
            // every other class is matched above.
            final ArticleViewHolderNoPic articleStyle = (ArticleViewHolderNoPic) holder;
            articleStyle.title.setText(article.getTitle());
            String source = article.getSource();
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            if (source != null && !source.isEmpty()) {
                articleStyle.source.setVisibility(View.VISIBLE);
                articleStyle.source.setText(CountFormatter.formatSource(source));
            } else {
                articleStyle.source.setVisibility(View.GONE);
            }
            if (showPublishTime) {
                if (article.getPublishedTime() != null) {
                    articleStyle.time.setText(TimeFormatter.format(article.getPublishedTime()));
                } else {
                    articleStyle.time.setText("");
                }
            } else {
                articleStyle.time.setVisibility(View.GONE);
            }
            if (showReadNum) {
                if (article.getReadedNum() != null && article.getReadedNum() >= 0) {
                    articleStyle.readCount.setText(CountFormatter.format(article.getReadedNum()) + "阅读");
                } else {
                    articleStyle.readCount.setText("");
                }
            } else {
                articleStyle.readCount.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleNavigator.openArticle(article, context);
                }
            });
        }
    }

    @Override
    public int getItemLayout(int position) {
        Article article = data.get(position);
        if (article.getType() == 2 || article.getType() == 9) {
            return ArticleViewHolder.TYPE_WIDE_PIC;
        } else if (article.getType() == 5) {//音频
            return ArticleAudioViewHolder.TYPE_AUDIO;
        } else {
            int style = article.getStyle() == null ? 0 : article.getStyle();
            switch (style) {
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

    @Override
    public int getDataCount() {
        return data.size();
    }

    public List<Article> getData() {
        return data;
    }

    /**
     * A null list is ignored. Otherwise the articles are appended to the bound list in place and
     * every row is rebound.
     */
    public void addData(List<Article> articles) {
        if (articles == null) return;
        data.addAll(articles);
        notifyDataSetChanged();
    }

    /**
     * Hands the article to ArticleNavigator; it is reached from the picture rows' click listener.
     */
    public final void onArticleClick(final Article article, View view) {
        ArticleNavigator.openArticle(article, context);
    }

    /**
     * Records the play under pageName, then passes the whole list and the article's index to the
     * router. indexOf uses equals, so if the list holds duplicates the first match is where the
     * queue starts.
     */
    public final void onAudioClick(Article article, View view) {
        PlayTracker.trackPlay(context, article, pageName);
        AppRouter.openArticleItemsAt(context, data, data.indexOf(article));
    }

    /**
     * 设置最新数据
     */
    public void setData(List<Article> data) {
        // Keeps the caller's list reference, so a later addData appends into that same list.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so that covers are resized for the new width.
     */
    public void setListWidth(int width) {
        listWidth = width;
        notifyDataSetChanged();
    }

    /**
     * Type 0 makes the event's id the playing one, and any other type clears it to empty so that
     * no row stays selected. All rows are rebound because the positions of the old and new playing
     * rows are not tracked.
     */
    public void onAudioStateChanged(PlayingEvent event) {
        if (event.getType() == 0) {
            playingId = event.getId();
        } else {
            playingId = "";
        }
        notifyDataSetChanged();
    }

    //阅读数增加 刷新 adapter
    public void onReadedNumChanged(ReadEvent event) {
        // Stops at the first article whose client content id equals the event's id. A null read
        // count stays null, but that row is still redrawn.
        for (int i = 0; i < data.size(); i++) {
            Article article = data.get(i);
            if (event.getId().equals(data.get(i).getClientContentId())) {
                if (article.getReadedNum() != null) {
                    article.setReadedNum(article.getReadedNum() + 1);
                }
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setPageName(String name) {
        pageName = name;
    }
}
