/*
 * Lays out search results as two-column tiles of two kinds, chosen per item by
 * CircleSearchItem.getType(): null or 0 gives a circle tile, and any other value gives a live
 * tile. On every bind, the item's objInfo JSON is parsed with the shared Gson into CircleItem,
 * PreLiveItem (type 4) or LiveItem. When the parse yields null, a bare object is built from the
 * search item's id, photo and title. When the JSON is malformed, the bind returns early. Tile
 * width and both heights are computed once in the constructor from the screen width. Circle tile
 * taps go to the supplied listener, while live tiles and names route straight through AppRouter or
 * RegionMainPageActivity.
 */
package com.selveno.bdregion.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.R;
import com.selveno.bdregion.activity.RegionMainPageActivity;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import json.GsonHolder;

import image.ImageLoader;

import format.CountFormatter;

/**
 * 搜索分类页圈子和直播数据适配器
 */

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Held as a plain Context, although the constructor only accepts an Activity.
     */
    private Context context;
    private OnItemClickListener listener;
    private List items;
    /**
     * Half the screen width minus 1 dp, shared by both tile kinds.
     */
    private int itemWidth; // 子项宽度
    private int liveItemHeight; // 直播类型子项高度
    private int circleItemHeight; // 圈子类型子项高度
    
    public SearchResultAdapter(Activity context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = new ArrayList();
        // If the screen is 1080 px wide and 1 dp converts to 3 px, columnWidth = 540 - 3 = 537.
        int columnWidth = ScreenUtil.getScreenWidth(context) / 2 - ScreenUtil.dp2px(context, 1.0f);
        itemWidth = columnWidth;
        // The width minus 3 dp is scaled by 250/182, and the 3 dp is added back. Multiplying
        // before dividing keeps integer truncation to the final step: with 537 and 9 px, 528 * 250
        // / 182 = 725, and 725 + 9 = 734.
        liveItemHeight = (columnWidth - ScreenUtil.dp2px(context, 3.0f)) * 250 /182 + ScreenUtil.dp2px(context, 3.0f);
        // Uses the same scheme with a 647/364 ratio: with 537 and 9 px, 528 * 647 / 364 = 938, and
        // 938 + 9 = 947, so circle tiles come out taller than live tiles.
        circleItemHeight = (columnWidth - ScreenUtil.dp2px(context, 3.0f)) * 647 / 364 + ScreenUtil.dp2px(context, 3.0f);
    }
    
    /**
     * Copies the given elements into the adapter's own list, so later structural changes to the
     * caller's list are not seen here.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
        
        notifyDataSetChanged();
    }
    
    /**
     * The inserted range starts at the old size: with 10 items and 4 added, the new size is 14, so
     * positions 10 to 13 are announced and existing rows are not rebound.
     */
    public void addItems(List items) {
        this.items.addAll(items);
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }
    
    /**
     * Rebuilds a CircleItem from the JSON in objInfo, then replaces its cover and title with the
     * search item's photo and objTitle. Returns null when the type is neither null nor 0 and when
     * the JSON is malformed.
     */
    public CircleItem getCircleItem(int position) {
        CircleSearchItem searchItem = (CircleSearchItem)items.get(position);
        if (searchItem.getType() != null && searchItem.getType() != 0) {
            // 如果不是圈子item，返回null
            return null;
        }
        
        CircleItem item = null;
        try {
            Gson gson = GsonHolder.getInstance().getGson();
            item = gson.fromJson(searchItem.getObjInfo(), CircleItem.class);
            // Gson returns null for null or empty JSON; a bare item holds the id, as in the tile.
            if (item == null) {
                item = new CircleItem();
                item.setId(searchItem.getObjId());
            }
            item.setVideoCover(searchItem.getPhoto());
            item.setTitle(searchItem.getObjTitle());
        } catch (JsonSyntaxException e) {
            // 解析失败时返回null
        }
        
        // Still null if parsing threw. Each call builds a new object, so changing it does not
        // alter what the tile shows.
        return item;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is itself the layout resource id, so it is inflated directly and then used
        // again to pick the holder class.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        if (viewType == R.layout.circle_search_item) {
            return new CircleItemViewHolder(view);
        } else {
            return new LiveItemViewHolder(view);
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // Only null and 0 map to the circle layout. Every other type, including 4, uses the live
        // layout and LiveItemViewHolder.
        CircleSearchItem item = (CircleSearchItem) items.get(position);
        if (item.getType() != null && item.getType() != 0) {
            return R.layout.live_search_item;
        } else {
            // item.getType() == null || item.getType() == 0
            return R.layout.circle_search_item;
        }
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A final alias lets the click listener ask the holder for its position at click time
        // rather than capturing the bind-time position.
        final RecyclerView.ViewHolder finalHolder = holder;
        final CircleSearchItem item = (CircleSearchItem) items.get(position);
        Gson gson = GsonHolder.getInstance().getGson();
        if (holder instanceof CircleItemViewHolder) {
            CircleItem circle;
            try {
                // Repeats getCircleItem's parse-and-fallback on each bind. Cover and title always
                // come from the search item, even when objInfo had its own.
                circle = gson.fromJson(item.getObjInfo(), CircleItem.class);
                if (circle == null) {
                    circle = new CircleItem();
                    circle.setId(item.getObjId());
                }
                
                circle.setVideoCover(item.getPhoto());
                circle.setTitle(item.getObjTitle());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // On malformed JSON this returns before size, text or listeners are set for this
                // tile.
                return;
            }
            
            // These params are non-null because the view was inflated against the parent. They are
            // overwritten on every bind so each tile gets the precomputed size.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = itemWidth;
            params.height = circleItemHeight;

            CircleItemViewHolder viewHolder = (CircleItemViewHolder) holder;
            // 距离
            viewHolder.distanceView.setText("");
            
            // 用户名
            viewHolder.usernameView.setText(circle.getUserName());

            // 头像
            ImageLoader.loadCircle(context, circle.getPhoto(), viewHolder.headPic);

            // 封面
            ImageLoader.load(context, circle.getVideoCover(), viewHolder.cover,
                    com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            
            // 地区点击
            if (TextUtils.isEmpty(circle.getRegionName())) {
                // Clearing the listener matters for recycled holders: without it, a tile with no
                // region would still open the previous tile's region.
                viewHolder.locationView.setText("");
                viewHolder.locationView.setOnClickListener(null);
            } else {
                // The region name passes through CountFormatter.formatSource and is shown with a
                // leading #.
                viewHolder.locationView.setText("#" + CountFormatter.formatSource(circle.getRegionName()));
                // A final copy is needed because the anonymous listener captures it. Tapping opens
                // RegionMainPageActivity for the circle's region id.
                final CircleItem finalCircle = circle;
                viewHolder.locationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RegionMainPageActivity.start(
                                context, finalCircle.getRegionId());
                    }
                });
            }
            
            // The avatar and the user name share one target, the circle author's user id, which is
            // captured once here.
            final String userId = circle.getUserId();
            viewHolder.headPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openMainUrl(context, userId);
                }
            });

            viewHolder.usernameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openMainUrl(context, userId);
                }
            });

            // The listener receives the raw CircleSearchItem, not the parsed CircleItem.
            // getCircleItem(position) can rebuild that CircleItem when needed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(finalHolder.getAbsoluteAdapterPosition(), item);
                    }
                }
            });
        } else if (holder instanceof LiveItemViewHolder) {
            // Live tiles take the shared width and the shorter live height.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = itemWidth;
            params.height = liveItemHeight;
            
            // This branch only runs for non-null types other than 0 (see getItemViewType), so
            // unboxing the type here cannot hit null.
            if (item.getType() == 4) {
                PreLiveItem liveItem;
                try {
                    liveItem = gson.fromJson(item.getObjInfo(), PreLiveItem.class);
                    // Unlike the circle branch, the search item's id, photo and title are only
                    // used when objInfo yielded nothing. A parsed PreLiveItem keeps its own cover
                    // and title.
                    if (liveItem == null) {
                        liveItem = new PreLiveItem();
                        liveItem.setId(item.getObjId());
                        liveItem.setCover(item.getPhoto());
                        liveItem.setTitle(item.getObjTitle());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }

                LiveItemViewHolder viewHolder = (LiveItemViewHolder) holder;

                // 封面
                ImageLoader.load(context, liveItem.getCover(), viewHolder.cover,
                        com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);

                // 标题
                viewHolder.titleView.setText(liveItem.getTitle());

                // 头像和品牌名称
                LiveItem subitem = liveItem.getAnchor();
                // With no anchor, the avatar and name are hidden. The else branch shows them
                // again, because this holder may have been hidden by an earlier row.
                if (subitem == null) {
                    viewHolder.headPic.setVisibility(View.GONE);
                    viewHolder.nameView.setVisibility(View.GONE);
                } else {
                    viewHolder.headPic.setVisibility(View.VISIBLE);
                    viewHolder.nameView.setVisibility(View.VISIBLE);

                    viewHolder.nameView.setText(subitem.getRegionName());
                    ImageLoader.load(context, subitem.getRegionPhoto(), viewHolder.headPic,
                            com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);
                }

                // A final copy for the listener. Tapping opens the live preview with this
                // PreLiveItem's id.
                final PreLiveItem finalPreLiveItem = liveItem;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到直播预览界面
                        AppRouter.openLivePreviewDefault(context, finalPreLiveItem.getId());
                    }
                });
            } else {
                LiveItem liveItem;
                try {
                    liveItem = gson.fromJson(item.getObjInfo(), LiveItem.class);
                    // Uses the same fallback as the type 4 branch: search item values fill in only
                    // when the parse returned null.
                    if (liveItem == null) {
                        liveItem = new LiveItem();
                        liveItem.setId(item.getObjId());
                        liveItem.setCover(item.getPhoto());
                        liveItem.setTitle(item.getObjTitle());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }

                final LiveItem finalLiveItem = liveItem;
                LiveItemViewHolder viewHolder = (LiveItemViewHolder) holder;
                // Visibility is set again because a type 4 row without an anchor may have hidden
                // the avatar and name in this recycled holder.
                viewHolder.headPic.setVisibility(View.VISIBLE);
                viewHolder.nameView.setVisibility(View.VISIBLE);

                // A parsed type of 1 shows the region photo and name, and a tap opens the region
                // page. A null or any other type shows the user's photo and name instead.
                if (liveItem.getType() != null && liveItem.getType() == 1) {
                    // 封面
                    ImageLoader.load(context, liveItem.getCover(), viewHolder.cover,
                            com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                    ImageLoader.load(context, liveItem.getRegionPhoto(), viewHolder.headPic,
                            com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);

                    viewHolder.titleView.setText(liveItem.getTitle());
                    viewHolder.nameView.setText(liveItem.getRegionName());

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RegionMainPageActivity.start(
                                    context, finalLiveItem.getRegionId());
                        }
                    });
                } else {
                    // 封面
                    ImageLoader.load(context, liveItem.getCover(), viewHolder.cover,
                            com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
                    ImageLoader.load(context, liveItem.getUserPhoto(), viewHolder.headPic,
                            com.selveno.bdprofile.R.mipmap.not_logged_in_icon, com.selveno.bdprofile.R.mipmap.not_logged_in_icon);

                    viewHolder.titleView.setText(liveItem.getTitle());
                    viewHolder.nameView.setText(liveItem.getUserName());

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A casterPlayStatus of 1 opens the live room by item id. Any other
                            // value passes the user id to AppRouter.openMainUrl.
                            if (finalLiveItem.getCasterPlayStatus() == 1 || finalLiveItem.getCasterPlayStatus() == 1) { // 开播状态
                                AppRouter.openLiveRoom(context, finalLiveItem.getId());
                            } else {
                                AppRouter.openMainUrl(context, finalLiveItem.getUserId());
                            }
                        }
                    });
                }
            }
        }
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    // 圈子item类型
    public static class CircleItemViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView cover; // 封面
        public CircleImageView headPic; // 头像
        public TextView usernameView; // 用户名
        public TextView distanceView; // 距离
        public TextView locationView; // 地点
        public LinearLayout bottomContainer;

        /**
         * Looks up the views of one inflated circle_search_item layout once per holder.
         */
        public CircleItemViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            headPic = itemView.findViewById(R.id.headpic);
            usernameView = itemView.findViewById(R.id.username);
            distanceView = itemView.findViewById(R.id.distance);
            locationView = itemView.findViewById(R.id.location);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
        }
    }
    
    // 直播item类型
    public static class LiveItemViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView cover; // 封面
        public CircleImageView headPic; // 头像
        public TextView nameView; // 用户名
        public TextView titleView; // 标题

        /**
         * Looks up the views of one inflated live_search_item layout once per holder. Both live
         * branches reuse this holder.
         */
        public LiveItemViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            nameView = itemView.findViewById(R.id.name);
            titleView = itemView.findViewById(R.id.title);
            headPic = itemView.findViewById(R.id.headpic);
        }
    }
    
    /**
     * Receives the holder's position at click time and the unparsed search item.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, CircleSearchItem item);
    }
}
