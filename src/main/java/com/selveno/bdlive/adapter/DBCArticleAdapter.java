/*
 * Adapts a list of mixed articles into six layout resources served by four holder classes: one
 * cover card for small, long and video items, a three-cover row, an audio row with duration and
 * selection state, and a text-only row. getItemViewType picks a layout id from the article's type
 * and style. onCreateViewHolder maps that id back to a holder class, and onBindViewHolder
 * dispatches on the holder class. Screen width, corner radii, the three-picture ratio and the
 * network flags are read once in the constructor and shared by every bind. The list may be null
 * until setData or addArticles supplies one.
 */
package com.selveno.bdlive.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.qttrack.TrackEntity;
import com.selveno.bdbase.qttrack.TrackUtil;
import com.selveno.bdlive.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.NetworkUtil;
import format.TimeFormatter;

import app.router.AppRouter;

import format.CountFormatter;
import format.DurationFormatter;

import attrs.AttrUtils;

import image.ImageLoader;

import screen.ScreenUtil;

public class DBCArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * May be null; getItemCount then reports zero and addArticles creates a list before appending.
     */
    public List<Article> articles;
    /**
     * Width in pixels from the display metrics, used to size full-width covers and the three-cover
     * cells.
     */
    public int screenWidth;
    public final int cornerRadius4;
    public final int cornerRadius6;
    /**
     * Height-to-width factor for each of the three covers, read from a theme attribute with 0.75
     * as the fallback.
     */
    public final float threePicRatio;
    /**
     * Audio durations appear only when Wi-Fi was connected at construction, and publish times only
     * when any network was available.
     */
    public final boolean showDuration;
    public final boolean showPublishTime;
    /**
     * Compared with each audio article's client content id to mark that row selected; a null value
     * matches none.
     */
    public String selectedId;

    public DBCArticleAdapter(Context context) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        cornerRadius4 = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);
        cornerRadius6 = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
        threePicRatio = AttrUtils.getFloat(context,  com.selveno.bdviews.R.attr.threePicRatio, 0.75f);
        showDuration = NetworkUtil.isWifiConnected(context);
        showPublishTime = NetworkUtil.isAvailable(context);
    }

    public void setData(List<Article> data) {
        // Replaces the list by reference, null included, and rebinds every row.
        articles = data;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and notifies only the inserted range, so the current list must accept
     * addAll; e.g. with 10 rows and 5 more, positions 10 to 14 are reported as inserted.
     */
    public void addArticles(List<Article> more) {
        if (more == null) {
            return;
        }
        if (articles == null) {
            articles =  new ArrayList();
        }
        int p = articles.size();
        articles.addAll(more);
        notifyItemRangeInserted(p, more.size());
    }

    /**
     * Starts with the formatted source, or the author when the source is empty, plus a trailing
     * space, then adds the publish time when showPublishTime is set. With neither a source nor an
     * author and no network, the result is "".
     */
    public final String buildInfo(Article article) {
        String sourceStr = article.getSource();
        if (sourceStr == null || TextUtils.isEmpty(sourceStr)) {
            sourceStr = article.getAuthor();
        }
        String info = "";
        if (sourceStr != null && !TextUtils.isEmpty(sourceStr)) {
            info += CountFormatter.formatSource(sourceStr) + " ";
        }
        if (showPublishTime) {
            info += TimeFormatter.format(article.getPublishedTime());
        }
        return info;
    }

    @Override
    public int getItemCount() {
        if (articles == null) {
            return 0;
        }
        return articles.size();
    }

    // Layout resource ids serve as view types.
    @Override
    public int getItemViewType(int position) {
        Article article = articles.get(position);
        // Type is checked before style: types 2 and 9 always get the video layout and type 5 the
        // audio layout, whatever their style.
        if (article.getType() == 2 || article.getType() == 9) {
            return R.layout.dbc_article_video;
        }
        if (article.getType() == 5) {
            return R.layout.dbc_article_audio;
        }

        // A null style is treated as 0 and, like any value outside 1 to 4, falls to the text-only
        // layout; style 4 shares the video layout.
        switch (article.getStyle() == null ? 0 :article.getStyle()) {
            case 1:
                return R.layout.dbc_article_small_pic;
            case 2:
                return R.layout.dbc_article_long_pic;
            case 3:
                return R.layout.dbc_article_three_pic;
            case 4:
                return R.layout.dbc_article_video;
            default:
                return R.layout.dbc_article_no_pic;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Article article = articles.get(position);
        // Small, long and video layouts all arrive here, because onCreateViewHolder maps all three
        // to ArticleViewHolder.
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder picHolder = (ArticleViewHolder) holder;
            picHolder.title.setText(article.getTitle());
            picHolder.info.setText(buildInfo(article));
            // Only video-type and long-picture cards get a resized cover; small-picture covers
            // keep the size from their layout.
            if (article.getType() == 2 || article.getType() == 9 ||article.getStyle() == 2) {
                ViewGroup.LayoutParams layoutParams = picHolder.cover.getLayoutParams();
                // Width is the screen minus 24dp of margins; e.g. a 360dp-wide screen gives 336dp,
                // and with no picture size the height is 336 * 9 / 16 = 189dp.
                layoutParams.width = screenWidth - ScreenUtil.dp2px(context, 24);
                if (article.getPicWidth() != null && article.getPicHeight() != null) {
                    // Converting to dp and back keeps the picture's own ratio; e.g. a 1000 by 500
                    // picture on a 336dp card gives 500 * 336 / 1000 = 168dp high.
                    float dp = ScreenUtil.px2dp(context, (float) layoutParams.width);
                    layoutParams.height = ScreenUtil.dp2px(context, article.getPicHeight() * dp / article.getPicWidth());
                } else {
                    float dp = ScreenUtil.px2dp(context, (float) layoutParams.width);
                    layoutParams.height = ScreenUtil.dp2px(context, dp * 9 / 16);
                }
            }
            // Small-picture covers use the 4dp corner and its placeholder; every other card in
            // this branch uses the 6dp pair.
            if (article.getStyle() != null && article.getStyle() == 1) {
                ImageLoader.loadRounded(context, article.getFirstCover(), picHolder.cover, com.selveno.bdviews.R.drawable.pic_loading_r4, cornerRadius4);
            } else {
                ImageLoader.loadRounded(context, article.getFirstCover(), picHolder.cover, com.selveno.bdviews.R.drawable.pic_loading_r6, cornerRadius6);
            }
            holder.itemView.setOnClickListener(view -> openPicArticle(article, view));
        } else if (holder instanceof ArticleViewHolderThree) {
            ArticleViewHolderThree threeHolder = (ArticleViewHolderThree) holder;
            threeHolder.title.setText(article.getTitle());
            threeHolder.info.setText(buildInfo(article));
            String cover1 = "";
            String cover2 = "";
            String cover3 = "";
            // The cover path is a comma-separated list, and missing entries stay "" but are still
            // passed to the loader; e.g. "a,b" yields a, b and "".
            if (article.getCoverPath() != null) {
                String[] covers = article.getCoverPath().split(",");
                cover1 = covers.length > 0? covers[0] : "";
                cover2 = covers.length > 1? covers[1] : "";
                cover3 = covers.length > 2? covers[2] : "";
            }
            // Three equal cells after 36dp of margins; e.g. a 360dp screen gives (360 - 36) / 3 =
            // 108dp wide and, at a factor of 0.75, 81dp high.
            int viewWidth = (screenWidth - ScreenUtil.dp2px(context, 12*3)) / 3;
            int viewHeight = ScreenUtil.dp2px(context, ScreenUtil.px2dp(context, viewWidth*1.0f) * threePicRatio);
            ViewGroup.LayoutParams layoutParams = threeHolder.cover1.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            threeHolder.cover1.setLayoutParams(layoutParams);
            layoutParams = threeHolder.cover2.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            threeHolder.cover2.setLayoutParams(layoutParams);
            layoutParams = threeHolder.cover3.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            threeHolder.cover3.setLayoutParams(layoutParams);
            ImageLoader.loadRounded(context, cover1, threeHolder.cover1, com.selveno.bdviews.R.drawable.pic_loading_r4, cornerRadius4);
            ImageLoader.loadRounded(context, cover2, threeHolder.cover2, com.selveno.bdviews.R.drawable.pic_loading_r4, cornerRadius4);
            ImageLoader.loadRounded(context, cover3, threeHolder.cover3, com.selveno.bdviews.R.drawable.pic_loading_r4, cornerRadius4);
            holder.itemView.setOnClickListener(view -> openThreePicArticle(article, view));
        } else if (holder instanceof ArticleAudioViewHolder) {
            ArticleAudioViewHolder audioViewHolder = (ArticleAudioViewHolder) holder;
            audioViewHolder.title.setText(article.getTitle());
            // An empty cover sets the placeholder directly instead of calling the loader.
            if (TextUtils.isEmpty(article.getFirstCover())) {
                audioViewHolder.cover.setImageResource(com.selveno.bdviews.R.drawable.pic_loading_r6);
            } else {
                ImageLoader.loadRounded(context, article.getFirstCover(), audioViewHolder.cover, com.selveno.bdviews.R.drawable.pic_loading_r6, cornerRadius6);
            }
            audioViewHolder.info.setText(buildInfo(article));
            // The duration is hidden when it is missing or zero, or when Wi-Fi was off at
            // construction; otherwise it is read as milliseconds.
            if (article.getTimeLong() == null || article.getTimeLong() == 0 || !showDuration) {
                audioViewHolder.timeLong.setVisibility(View.GONE);
            } else {
                audioViewHolder.timeLong.setVisibility(View.VISIBLE);
                audioViewHolder.timeLong.setText(DurationFormatter.format(article.getTimeLong(), TimeUnit.MILLISECONDS));
            }
            // equals is called on the client content id, so each audio article needs one.
            holder.itemView.setSelected(article.getClientContentId().equals(selectedId));
            holder.itemView.setOnClickListener(view -> openAudioArticle(article, view));
        } else {
            ArticleViewHolderNoPic noPicHolder = (ArticleViewHolderNoPic) holder;
            noPicHolder.title.setText(article.getTitle());
            noPicHolder.info.setText(buildInfo(article));
            holder.itemView.setOnClickListener(view -> openTextArticle(article, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id chosen in getItemViewType, so it can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder;
        if (viewType == R.layout.dbc_article_small_pic
                || viewType == R.layout.dbc_article_long_pic
                || viewType == R.layout.dbc_article_video) {
            holder = new ArticleViewHolder(view);
        } else if (viewType == R.layout.dbc_article_three_pic) {
            holder = new ArticleViewHolderThree(view);
        } else if (viewType == R.layout.dbc_article_audio) {
            holder = new ArticleAudioViewHolder(view);
        } else {
            // Any other id, in practice the text-only layout, gets the two-view holder that the
            // last branch of onBindViewHolder casts to.
            holder = new ArticleViewHolderNoPic(view);
        }
        return holder;
    }

    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView cover;
        public TextView info;

        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.article_title);
            info = itemView.findViewById(R.id.article_info);
            cover = itemView.findViewById(R.id.article_cover);
        }
    }

    public static class ArticleViewHolderThree extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView info;
        public ImageView cover1;
        public ImageView cover2;
        public ImageView cover3;
        public LinearLayout covers;

        public ArticleViewHolderThree(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.article_title);
            info = itemView.findViewById(R.id.article_info);
            cover1 = itemView.findViewById(R.id.article_cover1);
            cover2 = itemView.findViewById(R.id.article_cover2);
            cover3 = itemView.findViewById(R.id.article_cover3);
            covers = itemView.findViewById(R.id.article_covers);
        }
    }

    public static class ArticleViewHolderNoPic extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView info;

        public ArticleViewHolderNoPic(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.article_title);
            info = itemView.findViewById(R.id.article_info);
        }
    }

    public static class ArticleAudioViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView cover;
        public TextView info;
        public TextView timeLong;

        public ArticleAudioViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.article_title);
            info = itemView.findViewById(R.id.article_info);
            cover = itemView.findViewById(R.id.article_cover);
            timeLong = itemView.findViewById(R.id.time_long);
        }
    }

    /**
     * Opens by article id and divcol; the three-picture and text handlers do the same, and only
     * the audio handler differs.
     */
    private void openPicArticle(@NonNull Article article, View view) {
        AppRouter.openArticleById(article.getId(),article.getDivcol(), context);
    }

    private void openThreePicArticle(@NonNull Article article, View view) {
        AppRouter.openArticleById(article.getId(),article.getDivcol(), context);
    }

    /**
     * Sends a track entry with the article's id, author, title, type as text, publish time and a
     * fixed page name before opening. The router then gets the full list and the tapped index, as
     * in list mode elsewhere.
     */
    private void openAudioArticle(@NonNull Article article, View view) {
        TrackEntity entity = new TrackEntity();
        entity.setId(article.getId());
        entity.setAuthor(article.getAuthor());
        entity.setTitle(article.getTitle());
        entity.setType(article.getType() + "");
        entity.setPublishTime(article.getPublishedTime());
        entity.setPageName("东北超");
        TrackUtil.track(context, entity);
        AppRouter.openArticleItemsAt(context, articles, articles.indexOf(article));
    }

    private void openTextArticle(@NonNull Article article, View view) {
        AppRouter.openArticleById(article.getId(),article.getDivcol(), context);
    }

}
