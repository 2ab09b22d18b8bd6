/*
 * Drives a two-column list of short-video articles. Each card is sized from the screen width and
 * the configured list style, then bound with its title, source, cover and like state. Tapping a
 * card opens the player activity with the whole list. A like goes through an ActionController,
 * whose callback flips the item's approved flag, reports any loaded integral configs and posts an
 * ApproveEvent. The public comment, approve and collect handlers adjust counts on articles with a
 * matching client content id and refresh those rows. setData, addData and onWidthChanged replace
 * the data, append to it or resize the cards, each followed by a notify call.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.holders.ShortVideoViewHolder;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.R;

import action.ActionController;

import org.greenrobot.eventbus.EventBus;

import screen.ScreenUtil;

import events.ApproveEvent;
import events.CollectEvent;
import event.CommentEvent;

import image.ImageLoader;

import integral.IntegralReporter;

import java.util.ArrayList;
import java.util.List;

import attrs.AttrUtils;

import app.router.AppRouter;

import toast.ToastUtil;

/**
 * Binds Article items from its own articles list; the base class reaches that data only through
 * the overridden count, layout, holder and data hooks.
 */
public class ShortVideoLoadingAdapter extends BaseArticleLoadingAdapter<Article> {

    /**
     * Host activity, used for resources, the ActionController, integral reporting, login routing
     * and starting the player.
     */
    public final Activity activity;
    /**
     * Read once from the SDK config. Style 1 gives fixed-size cards with a 340:604 cover and 6dp
     * corners. Any other value gives items that fill their cell, with only the cover resized, and
     * style 0 also trims padding from the width.
     */
    public final int listShowStyle;
    /**
     * Half the available width, minus padding in style 0; itemHeight is recomputed from it
     * whenever it is set.
     */
    public int itemWidth;
    public int itemHeight;

    /**
     * Margin in pixels on the outer edge of each card: left for even positions, right for odd
     * ones.
     */
    public final float margin;
    public final Drawable likedDrawable;
    public final Drawable unlikedDrawable;
    /**
     * Backing list; adapter positions index straight into it, so every change needs the matching
     * notify call.
     */
    public ArrayList<Article> articles = new ArrayList<>();

    public final float sidePadding;
    public final float spacing;
    public final int placeholderRes;
    public final int cornerRadius;
    /**
     * Kept only to be forwarded unchanged to the player activity, together with random and page.
     */
    public String tagids;
    public boolean random = false;
    public int page = 1;
    public List<IntegralConfig> integralConfigs;
    public final ActionController actionHelper;

    public ShortVideoLoadingAdapter(Activity activity) {
        this.activity = activity;

        listShowStyle = ArticleSdkConfig.getInstance().getShortListShowStyle();

        // Both like icons are resolved once here, and onBindItemHolder picks one per row.
        likedDrawable = ResourcesCompat.getDrawable(activity.getResources(), com.selveno.bdarticles.R.mipmap.dianzan_selr, activity.getTheme());

        unlikedDrawable = ResourcesCompat.getDrawable(activity.getResources(), com.selveno.bdarticles.R.mipmap.dianzan_nor, activity.getTheme());

        itemHeight = listShowStyle == 1 ? itemWidth * 604 / 340 : (int) ((float) itemWidth / AttrUtils.getFloat(activity, 
                R.attr.shortVideoRatio, 0.6875f));
        cornerRadius = activity.getResources().getDimensionPixelSize(listShowStyle == 1 ? R.dimen.dp6 : R.dimen
                .dp3);

        margin = activity.getResources().getDimension(R.dimen.dp7);
        // Half the screen width, giving two cards per row.
        itemWidth = ScreenUtil.getScreenWidth(activity) / 2;

        spacing = activity.getResources().getDimension(listShowStyle == 1 ? R.dimen.dp4 : R.dimen.dp8);
        // Example at density 3 on a 1080-pixel screen. Style 1: itemWidth 540, padding 15 and
        // spacing 12 give (540 − 30) × 604 / 340 + 24 = 930 pixels of height. Style 0: 540 − 48 =
        // 492 wide, and the 0.6875 fallback ratio gives 492 / 0.6875 ≈ 715 high.
        sidePadding = activity.getResources().getDimension(listShowStyle == 1 ? R.dimen.dp5 : R.dimen.dp8);

        // 减去内边距
        if (listShowStyle==0)itemWidth=itemWidth- activity.getResources().getDimensionPixelSize(R.dimen.dp16);
        // style 1 uses a fixed 340:604 cover, the other style the theme's shortVideoRatio
        itemHeight = listShowStyle == 1 ? (int) ((itemWidth - sidePadding * 2) * 604.0 / 340.0 + spacing * 2) : (int) 
                (itemWidth / AttrUtils
                .getFloat(activity, R.attr.shortVideoRatio, 0.6875f));
        // Placeholder matches the corner radius chosen above: the r6 drawable for style 1, r3
        // otherwise.
        placeholderRes = listShowStyle == 1 ? R.drawable.pic_loading_r6 : R.drawable.pic_loading_r3;


        // Loads asynchronously. integralConfigs stays null until onLoaded runs, and for good on
        // error, so approvals made before then report nothing.
        new IntegralDataLoader(activity).load(8, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> datas) {
                integralConfigs = datas;
            }

            @Override
            public void error() {

            }
        });

        // Runs the approve requests made by requestApprove; the position passed in comes back in
        // onAction, which uses it to find the article.
        actionHelper = new ActionController(activity, null, new ActionController.ActionListener() {

            @Override
            public void onAction(ActionController.ActionType type, String contentId, int position) {
                Article data = articles.get(position);
                // Only APPROVE and UNAPPROVE change state; any other action type falls through
                // untouched.
                switch (type) {
                    case APPROVE:
                        data.setApproved(true);
                        notifyItemChanged(position);
                        // One report per loaded config, tagged with the item's client content id
                        // and divcol.
                        if (integralConfigs != null && !integralConfigs.isEmpty()) {
                            for (IntegralConfig config : integralConfigs) {
                                IntegralReporter.report(activity, config.getId(), data.getClientContentId(),
                                        data.getDivcol(), 0);
                            }
                        }
                        // Posted on the default EventBus, so any subscriber can apply the change;
                        // onApproveEvent below takes this event type.
                        EventBus.getDefault().post(new ApproveEvent(data.getClientContentId(), true));

                        break;
                    case UNAPPROVE:
                        data.setApproved(false);
                        notifyItemChanged(position);

                        EventBus.getDefault().post(new ApproveEvent(data.getClientContentId(), false));
                        break;
                }
            }

            @Override
            public void error(int code, String msg) {
                // On failure only the message is shown; the item's approval state stays as it was.
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View view, int viewType) {
        return new ShortVideoViewHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ShortVideoViewHolder) {
            Article data = articles.get(position);
            ShortVideoViewHolder vh = (ShortVideoViewHolder) holder;

            vh.titleView.setText(data.getTitle());

            // Source falls back to author when empty. If both are empty the source view is hidden;
            // otherwise the text is cut to its first 8 characters.
            String source = data.getSource();
            if (source==null | TextUtils.isEmpty(source)) {
                source=  data.getAuthor();
            }
            if (source==null || source.isEmpty()){
                vh.sourceView.setVisibility(View.GONE);
            }else {
                if (source != null && source.length() > 8) source = source.substring(0, 8);
                vh.sourceView.setText(source);
            }
            // 0 for the left column and 1 for the right, assuming two items per row in position
            // order.
            int relPos = position % 2;

            // Style 1 sizes the whole item; the other style lets the item fill its cell and sizes
            // only the cover.
            if (listShowStyle == 1) {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(itemWidth, itemHeight);
                // 左侧
                layoutParams.leftMargin = relPos == 0 ? (int) margin : 0;
                // 右侧
                layoutParams.rightMargin = relPos == 1 ? (int) margin : 0;
                holder.itemView.setLayoutParams(layoutParams);
            } else {
                RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                // 左侧
                layoutParams.leftMargin = relPos == 0 ? (int) margin : 0;
                // 右侧
                layoutParams.rightMargin = relPos == 1 ? (int) margin : 0;
                holder.itemView.setLayoutParams(layoutParams);

                vh.coverView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            }

            ImageLoader.loadRounded(activity, data.getFirstCover(), vh.coverView, placeholderRes, cornerRadius);

            if (data.isApproved()) {
                vh.likeView.setImageDrawable(likedDrawable);
            } else {
                vh.likeView.setImageDrawable(unlikedDrawable);
            }
            // Listeners are reset on every bind. data is the article bound now, while the holder
            // supplies its current position at click time.
            vh.likeView.setOnClickListener(v -> onLikeClick(holder, data, v));
            holder.itemView.setOnClickListener(v -> openPlayer(holder, data, v));
        }
    }


    @Override
    public int getDataCount() {
        // A null list counts as empty.
        return articles == null ? 0 : articles.size();
    }

    @Override
    public int getItemLayout(int position) {
        return ShortVideoViewHolder.LAYOUT_ID;
    }

    @Override
    public void addData(List data) {
        if (data==null){
            return;
        }

        // Example: with 10 items and 4 new ones, notifyItemRangeInserted(10, 4) is sent; an empty
        // list appends nothing and sends no notify.
        int startPosition = articles.size();

        articles.addAll(data);
        if (!data.isEmpty()) {
            // Report the appended items as an inserted range
            notifyItemRangeInserted(startPosition, data.size());
        }
    }

    @Override
    public void setData(List data) {
        // The given list is kept by reference and must be an ArrayList because of the cast; null
        // becomes a new empty list.
        articles = (ArrayList<Article>) (data == null ? new ArrayList<>() : data);
        notifyDataSetChanged();
    }

    @Override
    public void onWidthChanged(int width) {
        // Recomputes the card size from the new container width; style 0 also subtracts the dp7
        // margin here. At density 3 with width 1080: 540 − 48 − 21 = 471 wide, and 471 / 0.6875 ≈
        // 685 high.
        itemWidth = width / 2;
        if (listShowStyle==0) itemWidth = (int) (itemWidth- activity.getResources().getDimensionPixelSize(R.dimen
                .dp16)-margin);
        itemHeight = listShowStyle == 1 ? (int) ((itemWidth - sidePadding * 2) * 604.0 / 340.0 + spacing * 2) : (int)
                (itemWidth / AttrUtils.getFloat(activity, R.attr.shortVideoRatio, 0.6875f));

        // Full refresh, because every item's size changes.
        notifyDataSetChanged();
    }

    @Override
    public List<Article> getData() {
        return articles;
    }

    /**
     * Adds one to the comment count of each article with the event's id and refreshes the row
     * found through indexOf.
     */
    public void onCommentAdded(CommentEvent event) {
        for (Article item : articles) {
            if (item.getClientContentId().equals(event.getId())) {
                item.setCommentNum(item.getCommentNum() + 1);
                notifyItemChanged(articles.indexOf(item));
            }
        }
    }

    private void onLikeClick(RecyclerView.ViewHolder holder, Article data, View v) {
      // Position is read at click time; a holder being removed reports NO_POSITION, and the click
      // is dropped.
      int position = holder.getAbsoluteAdapterPosition();
      if (position == RecyclerView.NO_POSITION) return;
      // Sends 1 when the article is already approved and 0 otherwise; the controller's callback
      // then sets the new state.
      requestApprove(position, data.isApproved()?1:0);

    }

    private void requestApprove(int position, Integer approved) {
        // With no stored token the user is sent to login, and no request is made.
        if (TextUtils.isEmpty(UserStore.getToken(activity))){
            AppRouter.toLogin(activity);
            return;
        }
        Article article = articles.get(position);

        // The position goes along so onAction can find and refresh the same row.
        actionHelper.approve(article.getClientContentId(), article.getDivcol(), approved, position);
    }



    /**
     * Starts the player with the whole list as parcelables, the clicked index, and the channel,
     * tag ids, random flag and page.
     */
    public final void openPlayer(RecyclerView.ViewHolder holder, Article data, View v) {
        Intent intent = new Intent(activity, ShortVideoPlayerActivity.class);
        intent.putParcelableArrayListExtra("data", articles);
        intent.putExtra("position", holder.getAbsoluteAdapterPosition());
        intent.putExtra("channelId",data.getChannelId());
        intent.putExtra("tagids",tagids);
        intent.putExtra("random",random);
        intent.putExtra("page",page);
        activity.startActivity(intent);
    }


    public void setTagids(String tagids) {
        this.tagids = tagids;
    }
    /**
     * These values reach the player only on the next openPlayer call.
     */
    public void setRandomAndPage(boolean random,int page){
        this.random=random;
        this.page = page;
    }
    /**
     * For each article with the event's id, moves approveNum one up or down, sets the approved
     * flag and refreshes its row.
     */
    public void onApproveEvent(ApproveEvent event) {
        for (Article item : articles) {
            if (item.getClientContentId().equals(event.getId())) {
                if (event.isApproved()) {
                    item.setApproveNum(item.getApproveNum() + 1);
                } else {
                    item.setApproveNum(item.getApproveNum() - 1);
                }
                item.setApproved(event.isApproved());

                notifyItemChanged(articles.indexOf(item));
            }
        }
    }

    /**
     * A cancel lowers collectNum by one and clears collected; any other event raises it by one and
     * sets collected.
     */
    public void onCollectEvent(CollectEvent event) {

        for (Article item : articles) {

            if (item.getClientContentId().equals(event.getId())) {
                if (event.isCancel()) {
                    item.setCollectNum(item.getCollectNum() - 1);
                } else {
                    item.setCollectNum(item.getCollectNum() + 1);
                }
                item.setCollected(!event.isCancel());

                notifyItemChanged(articles.indexOf(item));
            }
        }
    }

}
