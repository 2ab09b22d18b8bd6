/*
 * Binds a list of articles to a RecyclerView, with one of four holder layouts per row chosen from
 * each article's type and style. getItemViewType picks a view type, onCreateViewHolder inflates
 * that value as a layout and wraps it in the matching holder, and onBindViewHolder fills the
 * holder and sets a click action. The display flags, the corner radii, the three-picture ratio and
 * the playing audio id are read once in the main constructor, so later network or playback changes
 * are not reflected until a new adapter is built. The backing list is the caller's own list, which
 * addData and clearData modify in place.
 */
package com.selveno.bdarticles.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.holders.ArticleAudioViewHolder;
import com.selveno.bdarticles.holders.ArticleViewHolder;
import com.selveno.bdarticles.holders.ArticleViewHolderNoPic;
import com.selveno.bdarticles.holders.ArticleViewHolderThree;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdviews.R;

import screen.ScreenUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stats.PlayTracker;

import common.NetworkUtil;
import format.TimeFormatter;

import event.PlayingEvent;
import event.ReadEvent;

import format.CountFormatter;
import format.DurationFormatter;

import attrs.AttrUtils;

/**
 * Every row is sized from itemWidth, in pixels, instead of from the parent's measured width, so
 * callers must keep it in step with the list's real width through setItemWidth.
 */
public class ArticleAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Article> data;
    public final Context context;
    public final boolean showPublishTime;
    public final boolean showReadNum;
    public final boolean showDuration;

    public int itemWidth;
    /**
     * Height-to-width ratio for each of the three thumbnails, read from the theme attribute with
     * 0.75 as the fallback.
     */
    public final float threePicRatio;
    public final int cornerRadiusSmall;
    public final int cornerRadiusLarge;
    public String pageName;


    /**
     * Client content id of the audio article that was playing when the adapter was built; used
     * only to mark that audio row as selected.
     */
    public String playingId;
    /**
     * Uses the activity's full screen width as the row width.
     */
    public ArticleAdapter(List<Article> data, Activity activity, boolean showPublishTime, boolean showReadNum){
        this(data, activity, ScreenUtil.getScreenWidth(activity), showPublishTime, showReadNum);
    }

    public ArticleAdapter(List<Article> data, Activity activity){
        this(data, activity, ScreenUtil.getScreenWidth(activity));
    }

    /**
     * Shows both publish time and read count only if the network was available at construction
     * time.
     */
    public ArticleAdapter(List<Article> data, Context context, int itemWidth) {
        this(data, context, itemWidth, NetworkUtil.isAvailable(context), NetworkUtil.isAvailable(context));
    }

    /**
     * The wifi check happens here once, so audio durations stay hidden for the adapter's whole
     * life if it was built off wifi.
     */
    public ArticleAdapter(List<Article> data, Context context, int itemWidth, boolean showPublishTime, boolean showReadNum) {
        this.data = data;
        this.context = context;
        this.showPublishTime = showPublishTime;
        this.showReadNum = showReadNum;
        this.showDuration = NetworkUtil.isWifiConnected(context);
        this.itemWidth = itemWidth;

        cornerRadiusSmall = context.getResources().getDimensionPixelSize(R.dimen.dp4);
        cornerRadiusLarge = context.getResources().getDimensionPixelSize(R.dimen.dp6);
        threePicRatio = AttrUtils.getFloat(context, R.attr.threePicRatio, 0.75f);
        getPlaying();
    }

    /**
     * Only a current item whose type is 0 sets playingId; with no current item or any other type
     * it stays null, and no audio row is selected.
     */
    private void getPlaying(){
        PlayingEvent currentGraphic = AppRouter.getCurrentArticle(context);
        if (currentGraphic!=null && currentGraphic.getType() == 0){
            playingId = currentGraphic.getId();
        }
    }

    /**
     * Appends to the same list object the adapter was given, then redraws every row; a null
     * argument is ignored.
     */
    public void addData(List<Article> sourceData) {
        if (sourceData == null) {
            return;
        }
        data.addAll(sourceData);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying the RecyclerView, so the rows on screen change only after
     * a later notify call such as addData or setData.
     */
    public void clearData() {
        data.clear();
    }

    public List<Article> getData() {
        return data;
    }

    public void setData(List<Article> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Redraws all rows because the cover and thumbnail sizes in onBindViewHolder are computed from
     * itemWidth.
     */
    public void setItemWidth(final int itemWidth){
        this.itemWidth = itemWidth;
        notifyDataSetChanged();
    }

    /**
     * Looks for the first article whose client content id equals the event id, raises its read
     * count by one if it has one, and refreshes only that row. Later duplicates are left alone,
     * and an unknown id changes nothing.
     */
    public void onArticleRead(ReadEvent readEvent){
        for (int i=0;i<data.size();i++){
            Article bean = data.get(i);
            if (readEvent.getId().equals(data.get(i).getClientContentId())){
                if (bean.getReadedNum() != null) {
                    bean.setReadedNum(bean.getReadedNum()+1);
                }
                this.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final Article article = data.get(position);
        if ((holder instanceof ArticleViewHolder)){
            ArticleViewHolder viewHolder = (ArticleViewHolder)holder;
            viewHolder.title.setText(article.getTitle());
            String source = getSourceText(article);
            if(source == null||source.isEmpty()) {
                viewHolder.source.setVisibility(View.GONE);
            } else {
                viewHolder.source.setVisibility(View.VISIBLE);
                viewHolder.source.setText(source);
            }

            if (showPublishTime) {
                if (article.getPublishedTime() != null) {
                    viewHolder.time.setText(TimeFormatter.format(article.getPublishedTime()));
                } else {
                    viewHolder.time.setText("");
                }
            } else {
                viewHolder.time.setVisibility(View.GONE);
            }

            if (showReadNum) {
                if(article.getReadedNum()!=null){
                    viewHolder.readCount.setText(CountFormatter.format(article.getReadedNum())+"阅读");
                } else {
                    viewHolder.readCount.setText("");
                }
            }else{
                viewHolder.readCount.setVisibility(View.GONE);
            }
            // Only wide-type articles (type 2 or 9) and big-picture style get a resized cover. The
            // width leaves 24dp of padding, so an itemWidth of 1080px at density 3 gives 1080 - 72
            // = 1008px, or 336dp.
            if(article.getType() == 2 || article.getType() == 9|| article.getStyle() == 2){
                ViewGroup.LayoutParams layoutParams = viewHolder.cover.getLayoutParams();
                int width = itemWidth-ScreenUtil.dp2px(context, 24);
                layoutParams.width = width;
                if(article.getPicWidth() != null && article.getPicHeight() != null){
                    //动态计算高度
                    int picWidth = article.getPicWidth();
                    int picHeight = article.getPicHeight();

                    // Keeps the picture's aspect ratio. For an 800x600 picture, 336dp * 600 / 800
                    // = 252dp, which is about 756px at density 3.
                    layoutParams.height = ScreenUtil.dp2px(context, ScreenUtil.px2dp(context, width*1.f)*picHeight/picWidth);
                }else{
                    // With no picture size, the cover is 16:9. For the 336dp example that is
                    // 189dp, about 567px.
                    layoutParams.height = ScreenUtil.dp2px(context, ScreenUtil.px2dp(context, width*1.f)*9/16);//默认16:9
                }
            }

            // Small-picture style gets the 4dp corners and its matching placeholder; every other
            // style in this holder gets the 6dp ones.
            if(article.getStyle() != null && article.getStyle() == 1){
                ImageLoader.loadRounded(context, article.getFirstCover(), viewHolder.cover, R.drawable.pic_loading_r4, cornerRadiusSmall);

            }else{
                ImageLoader.loadRounded(context, article.getFirstCover(), viewHolder.cover, R.drawable.pic_loading_r6, cornerRadiusLarge);
            }

            holder.itemView.setOnClickListener(v -> openArticleFromCover(article, v));
        }else if((holder instanceof ArticleViewHolderThree)) {



            ArticleViewHolderThree titleHolder = (ArticleViewHolderThree) holder;
            titleHolder.title.setText(article.getTitle());
            String source = getSourceText(article);
            if(source == null||source.isEmpty()) {
                titleHolder.source.setVisibility(View.GONE);
            } else {
                titleHolder.source.setVisibility(View.VISIBLE);
                titleHolder.source.setText(source);
            }
            if (showPublishTime) {
                if (article.getPublishedTime() != null) {
                    titleHolder.time.setText(TimeFormatter.format(article.getPublishedTime()));
                } else {
                    titleHolder.time.setText("");
                }
            } else {
                titleHolder.time.setVisibility(View.GONE);
            }

            if (showReadNum) {
                // Unlike the single-cover branch, a negative read count here leaves the text
                // empty.
                if(article.getReadedNum()!=null&&article.getReadedNum() >= 0){
                    titleHolder.readCount.setText(CountFormatter.format(article.getReadedNum())+"阅读");
                } else {
                    titleHolder.readCount.setText("");
                }
            }else{
                titleHolder.readCount.setVisibility(View.GONE);
            }
            String picAddr = article.getCoverPath();
            String picAddr1="";
            String picAddr2="";
            String picAddr3="";
            if(picAddr!=null){
                // The cover path is a comma-separated list. Missing entries stay as empty strings
                // and are still handed to the loader, so a single URL fills only the first
                // thumbnail.
                String[] pics =article.getCoverPath().split(",");
                picAddr1=pics.length>0?pics[0]:"";
                picAddr2=pics.length>1?pics[1]:"";
                picAddr3=pics.length>2?pics[2]:"";
            }

            // Three equal thumbnails share the width after 36dp of spacing. For 1080px at density
            // 3: (1080 - 108) / 3 = 324px wide, or 108dp, and at ratio 0.75 that is 81dp, about
            // 243px tall.
            int width = (itemWidth - ScreenUtil.dp2px(context, 36)) /3;
            int height = ScreenUtil.dp2px(context, ScreenUtil.px2dp(context, width * 1.f) * threePicRatio);
            ViewGroup.LayoutParams layoutParams1 = titleHolder.picOne.getLayoutParams();
            layoutParams1.width = width;
            layoutParams1.height = height;
            titleHolder.picOne.setLayoutParams(layoutParams1);
            ViewGroup.LayoutParams layoutParams2 = titleHolder.picTwo.getLayoutParams();
            layoutParams2.width = width;
            layoutParams2.height = height;
            titleHolder.picTwo.setLayoutParams(layoutParams2);
            ViewGroup.LayoutParams layoutParams3 = titleHolder.picThree.getLayoutParams();
            layoutParams3.width = width;
            layoutParams3.height = height;
            titleHolder.picThree.setLayoutParams(layoutParams3);
            ImageLoader.loadRounded(context, picAddr1, titleHolder.picOne, R.drawable.pic_loading_r4, cornerRadiusSmall);
            ImageLoader.loadRounded(context, picAddr2, titleHolder.picTwo, R.drawable.pic_loading_r4, cornerRadiusSmall);
            ImageLoader.loadRounded(context, picAddr3, titleHolder.picThree, R.drawable.pic_loading_r4, cornerRadiusSmall);
            holder.itemView.setOnClickListener(v -> openArticleFromTitle(article, v));

        }else if (holder instanceof ArticleAudioViewHolder){
            ArticleAudioViewHolder viewHolder = (ArticleAudioViewHolder)holder;
            viewHolder.title.setText(article.getTitle());
            // An empty cover URL shows the placeholder directly instead of starting a load.
            if(TextUtils.isEmpty(article.getFirstCover())){
                viewHolder.cover.setImageResource(R.drawable.pic_loading_r6);
            }else{
                ImageLoader.loadRounded(context, article.getFirstCover(), viewHolder.cover, R.drawable.pic_loading_r6, cornerRadiusLarge);
            }
            String source = getSourceText(article);
            if(source == null||source.isEmpty()) {
                viewHolder.source.setVisibility(View.GONE);
            } else {
                viewHolder.source.setVisibility(View.VISIBLE);
                viewHolder.source.setText(source);
            }
            // The duration is in milliseconds and is shown only when it is non-zero and
            // showDuration was set at construction.
            if(article.getTimeLong()==null||article.getTimeLong() == 0 || !showDuration){
                viewHolder.duration.setVisibility(View.GONE);
            }else{
                viewHolder.duration.setVisibility(View.VISIBLE);
                viewHolder.duration.setText(DurationFormatter.format(article.getTimeLong(), TimeUnit.MILLISECONDS));
            }
            // Setting the selection on every bind also clears it on recycled rows that show a
            // different article.
            holder.itemView.setSelected(article.getClientContentId().equals(playingId));
            holder.itemView.setOnClickListener(v -> playAudio(article, v));
        }else{
            // Every holder that is not one of the three types above is treated as the no-picture
            // holder.
            ArticleViewHolderNoPic noPicHolder = (ArticleViewHolderNoPic) holder;
            noPicHolder.title.setText(article.getTitle());
            String source = getSourceText(article);
            if(source == null||source.isEmpty()) {
                noPicHolder.source.setVisibility(View.GONE);
            } else {
                noPicHolder.source.setVisibility(View.VISIBLE);
                noPicHolder.source.setText(source);
            }
            if (showPublishTime) {
                if (article.getPublishedTime() != null) {
                    noPicHolder.time.setText(TimeFormatter.format(article.getPublishedTime()));
                } else {
                    noPicHolder.time.setText("");
                }
            }else{
                noPicHolder.time.setVisibility(View.GONE);
            }

            if (showReadNum) {
                if(article.getReadedNum()!=null && article.getReadedNum() >= 0){
                    noPicHolder.readCount.setText(CountFormatter.format(article.getReadedNum())+"阅读");
                } else {
                    noPicHolder.readCount.setText("");
                }
            }else{
                noPicHolder.readCount.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v -> openArticleNoPic(article, v));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Article article = data.get(position);
        // Type decides first: types 2 and 9 always use the wide layout and type 5 uses the audio
        // layout, whatever their style.
        int type = article.getType();
        if (type == 2 || type == 9) {
            return ArticleViewHolder.TYPE_WIDE_PIC;
        }
        if (type == 5) {
            return ArticleAudioViewHolder.TYPE_AUDIO;
        }
        // A null style counts as 0 and falls through to the no-picture layout, as does any style
        // outside 1 to 4.
        int style = article.getStyle() == null ? 0 : article.getStyle();
        switch (style) {
            case 1: return ArticleViewHolder.TYPE_SMALL_PIC;
            case 2: return ArticleViewHolder.TYPE_BIG_PIC;
            case 3: return ArticleViewHolderThree.TYPE_THREE_PIC;
            case 4: return ArticleViewHolder.TYPE_WIDE_PIC;
            default: return ArticleViewHolderNoPic.TYPE_NO_PIC;

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is passed straight to inflate as a layout resource id, so each TYPE_
        // constant must name a layout whose views match the holder created below.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder;
        // Small, big and wide pictures share one holder class; only the inflated layout differs
        // between them.
        if ( viewType == ArticleViewHolder.TYPE_SMALL_PIC ||viewType == ArticleViewHolder.TYPE_BIG_PIC||viewType == ArticleViewHolder.TYPE_WIDE_PIC){
            holder =  new ArticleViewHolder(v);;
        }else if(viewType == ArticleViewHolderThree.TYPE_THREE_PIC){
            holder =  new ArticleViewHolderThree(v);
        }else if(viewType == ArticleAudioViewHolder.TYPE_AUDIO){
            holder = new ArticleAudioViewHolder(v);
        }else{
            holder =  new ArticleViewHolderNoPic(v);
        }
        return holder;

    }

    private void openArticleFromCover(Article article, View view){
        ArticleNavigator.openArticle(article, context);
    }


    private void openArticleFromTitle(Article article, View view) {
        ArticleNavigator.openArticle(article, context);
    }

    /**
     * Logs the play with the current pageName, which stays null if setPageName was never called.
     * It then opens the whole list at this article's position, found by indexOf, which returns the
     * first equal element.
     */
    public final void playAudio(Article article, View view) {
        PlayTracker.trackPlay(context, article, pageName);
        AppRouter.openArticleItemsAt(context, data, data.indexOf(article));
    }

    public final void openArticleNoPic(Article article, View view) {
        ArticleNavigator.openArticle(article, context);
    }

    /**
     * Falls back from source to author when the source is null or empty. If both are empty it
     * returns an empty string, which the bind branches treat as a reason to hide the source view.
     */
    public final String getSourceText(Article article) {
        String source = article.getSource();
        if(source==null || TextUtils.isEmpty(source)){
            source = article.getAuthor();
        }
        if(source==null || TextUtils.isEmpty(source)){
            return "";
        }

        return CountFormatter.formatSource(source);
    }

    /**
     * Used only by playAudio's tracking call, so it must be set before the user taps an audio row
     * for the page to be recorded.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
