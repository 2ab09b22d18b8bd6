/*
 * Binds circle video items into a two-column grid for a LoadingRecyclerView, one card per
 * CircleItem. The constructor sets card size from the screen width, and updateWidth recomputes it
 * from a given list width. setData replaces the list and appendData adds to its end, each sending
 * the matching change notice. On each bound card, taps on the region label, avatar and user name
 * open region or user pages, and a tap on the whole card reports its position to the listener.
 */
package com.selveno.bdregioncircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregioncircle.R;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import image.ImageLoader;
import screen.ScreenUtil;
import format.CountFormatter;

/**
 * 圈子视频列表适配器
 */
public class CircleListAdapter2 extends LoadingRecyclerView.LoadingAdapter {


    /**
     * Kept so that image loading and page routing in the click handlers have a Context to use.
     */
    public final Context context;
    /**
     * Raw list read by position in onBindItemHolder and cast to CircleItem, so every element must
     * be a CircleItem.
     */
    public final ArrayList items;
    public int itemWidth;
    public int itemHeight;
    public final OnItemClickListener listener;


    public CircleListAdapter2(Activity context, OnItemClickListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
        int dp = 3;
        int px = ScreenUtil.dp2px(context, dp);
        // Takes the 3dp gap between the two columns off the screen width before halving it.
        int screenWidth = ScreenUtil.getScreenWidth(context) - px;
        itemWidth = screenWidth / 2;
        // Keeps a 364:647 width-to-height ratio with integer math: a 1080px screen at density 3
        // gives (1080-9)/2 = 535 wide and 535*647/364 = 950 high.
        itemHeight = itemWidth * 647 / 364;
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View itemView, int viewType) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {

        // Any holder not made by onCreateItemHolder is left as it is.
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }

        CircleItem item = (CircleItem) items.get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Only the cover is sized here, by changing its existing layout params object in place.
        ViewGroup.LayoutParams coverViewParams = itemViewHolder.coverImage.getLayoutParams();
        coverViewParams.width = itemWidth;
        coverViewParams.height = itemHeight;
        itemViewHolder.userName.setText(item.getUserName());

        //加载用户的头像
        ImageLoader.load(context, item.getPhoto(), itemViewHolder.headImage);

        //加载视频的封面
        ImageLoader.load(context, item.getVideoCover(), itemViewHolder.coverImage, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);

        // Holders are reused, so an empty or null region must clear both the text and the old
        // click listener.
        if (TextUtils.isEmpty(item.getRegionName())) {
            itemViewHolder.location.setText("");
            itemViewHolder.location.setOnClickListener(null);
        } else {
            itemViewHolder.location.setText("#" + CountFormatter.formatSource(item.getRegionName()));
            itemViewHolder.location.setOnClickListener(view -> onRegionTextClick(item, view));
        }

        itemViewHolder.distance.setText("");

        // Set after the region branch, so this is the listener the location label keeps in every
        // case. It opens the same region page as onRegionTextClick.
        itemViewHolder.location.setOnClickListener(view -> onRegionClick(item, view));

        itemViewHolder.headImage.setOnClickListener(view -> onUserAvatarClick(item, view));

        itemViewHolder.userName.setOnClickListener(view -> onUserNameClick(item, view));

        // The position is read when the card is tapped, not when it is bound, so later inserts are
        // reflected.
        holder.itemView.setOnClickListener(view -> onItemViewClick(holder, view));
    }


    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.circle_list_item;
    }

    /**
     * Returns the live list, so changes made through it bypass the adapter's notifications.
     */
    public ArrayList<CircleItem> getData() {
        return items;
    }

    /**
     * 继续加载更多后，后续追加数据
     *
     * @param add 要添加的新数据
     */
    public void appendData(List add) {
        items.addAll(add);
        // Start index is the new size minus the added count: 10 items plus 5 gives an insert at 10
        // with a count of 5.
        notifyItemRangeInserted(items.size() - add.size(), add.size());
    }

    /**
     * 地区主页
     */
    public final void onRegionTextClick(CircleItem item, View view) {
        RegionMainPageActivity.start(context ,item.getRegionId());
    }

    /**
     * 点击地区主页
     */
    public final void onRegionClick(CircleItem item, View view) {
        RegionMainPageActivity.start(context ,item.getRegionId());
    }

    /**
     * 点击头像打开用户主页
     */
    public final void onUserAvatarClick(CircleItem item, View view) {
        AppRouter.openMainUrl(context, item.getUserId());
    }

    /**
     * 点击名称主页
     */
    public final void onUserNameClick(CircleItem item, View view) {
        AppRouter.openMainUrl(context, item.getUserId());
    }


    /**
     * 点击列表项回调监听器
     */
    private void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        if (listener != null) {
            // If the holder is no longer bound, the listener receives RecyclerView.NO_POSITION.
            listener.onItemClick(holder.getAbsoluteAdapterPosition());
        }
    }

    /**
     * 设置数据
     *
     * @param data 新的数据
     */
    public void setData(List data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * 当列表宽度改变会触发的操作
     * @param width 列表宽度
     */
    public void updateWidth(int width){
        int px = ScreenUtil.dp2px(context, 3);
        // Column width for the given list width, less the same 3dp gap used in the constructor.
        itemWidth = (width - px) / 2;
        //根据比例计算高度
        itemHeight = itemWidth * 647 / 364;
        // A full rebind, so every visible cover takes the new size.
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView coverImage;
        public CircleImageView headImage;
        public TextView userName;
        public TextView distance;
        public TextView location;
        public LinearLayout bottomContainer;


        public ItemViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            headImage = itemView.findViewById(R.id.headpic);
            userName = itemView.findViewById(R.id.username);
            distance = itemView.findViewById(R.id.distance);
            location = itemView.findViewById(R.id.location);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
        }
    }


    //自定义点击监听器
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
