/*
 * Shows a tab's circle videos as a two-column grid of cards with a play count and a region tag,
 * inside a LoadingRecyclerView. The constructor and updateWidth size the whole card from a margin
 * held in an integer resource, using a 342:540 ratio. setData, appendData and removeById change
 * the shared list and send change notices. The item listener is null until setListener is called,
 * so card taps do nothing before then.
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

import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregioncircle.R;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.router.AppRouter;

import image.ImageLoader;
import screen.ScreenUtil;
import format.CountFormatter;

/**
 * 圈子视频列表适配器
 */
public class CircleTabListAdapter extends LoadingRecyclerView.LoadingAdapter {


    public final Context context;
    /**
     * Raw list cast to CircleItem on bind and in removeById, so it must hold only CircleItem
     * objects.
     */
    public final ArrayList items;
    public int itemWidth;
    public int itemHeight;
    /**
     * Assigned through setListener, not the constructor.
     */
    public OnItemClickListener listener;
    /**
     * Stored here but not read anywhere in this adapter.
     */
    public String tabName;

    public CircleTabListAdapter(Activity context, String tabName) {
        this.context = context;
        this.tabName = tabName;
        this.items = new ArrayList<>();
        // The column gap comes from the circleTabListItemMargin integer resource, read as a dp
        // value.
        int px = ScreenUtil.dp2px(context, context.getResources().getInteger(R.integer.circleTabListItemMargin));
        int screenWidth = ScreenUtil.getScreenWidth(context) - px;
        itemWidth = screenWidth / 2;
        // Keeps a 342:540 ratio with integer division: a width of 535 gives 535*540/342 = 844
        // high.
        itemHeight = itemWidth * 540 / 342;
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View itemView, int viewType) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {

        if (!(holder instanceof ItemViewHolder)) {
            return;
        }

        CircleItem item = (CircleItem) items.get(position);
        // Unlike the other adapter, this sizes the whole card view, not just its cover.
        ViewGroup.LayoutParams itemViewParams = holder.itemView.getLayoutParams();
        itemViewParams.width = itemWidth;
        itemViewParams.height = itemHeight;
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.userName.setText(item.getUserName());

        //加载用户的头像
        ImageLoader.load(context, item.getPhoto(), itemViewHolder.headImage);

        //加载视频的封面
        ImageLoader.load(context, item.getVideoCover(), itemViewHolder.coverImage, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);

        //播放次数
        itemViewHolder.playNum.setText(CountFormatter.format(item.getClick()));

        //地区标签处理
        if (TextUtils.isEmpty(item.getRegionName())) {
            itemViewHolder.location.setText("");
            itemViewHolder.location.setOnClickListener(null);
        } else {
            // formatSource shapes the region name before the # prefix is added.
            itemViewHolder.location.setText("#" + CountFormatter.formatSource(item.getRegionName()));
            // Opens the region page through AppRouter instead of starting the activity directly.
            itemViewHolder.location.setOnClickListener(view -> onRegionClick(item, view));
        }

        // The position is read when the card is tapped, so it stays correct after items shift.
        holder.itemView.setOnClickListener(view -> onItemViewClick(holder, view));

        // Cleared on every bind, so a reused holder never shows stale text.
        itemViewHolder.distance.setText("");

        itemViewHolder.headImage.setOnClickListener(view -> onAvatarClick(item, view));
        itemViewHolder.userName.setOnClickListener(view -> onNameClick(item, view));

    }


    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.circle_tab_list_item;
    }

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
        // The insert range starts at the old list size: 20 items plus 4 gives an insert at 20 with
        // a count of 4.
        notifyItemRangeInserted(items.size() - add.size(), add.size());
    }

    /**
     * 点击地区标签
     */
    private void onRegionClick(CircleItem item, View view) {
        AppRouter.openRegionMainDefault(context, item.getRegionId());
    }


    /**
     * 点击列表项回调监听器
     */
    private void onItemViewClick(RecyclerView.ViewHolder holder, View view) {
        // A null listener means the tap is ignored.
        if (listener != null) {
            listener.onItemClick(holder.getAbsoluteAdapterPosition());
        }
    }

    /**
     * 点击头像打开用户主页
     */
    private void onAvatarClick(CircleItem item, View view) {
        AppRouter.openMainUrl(context, item.getUserId());
    }

    /**
     * 点击昵称打开用户主页
     */
    private void onNameClick(CircleItem item, View view) {
        AppRouter.openMainUrl(context, item.getUserId());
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
     *
     * @param width 列表宽度
     */
    public void updateWidth(int width) {
        int px = ScreenUtil.dp2px(context, context.getResources().getInteger(R.integer.circleTabListItemMargin));
        // Same column math as the constructor, but based on the list width passed in instead of
        // the screen width.
        itemWidth = (width - px) / 2;
        //根据比例计算高度
        itemHeight = itemWidth * 540 / 342;
        // A full rebind, so every visible card takes the new size.
        notifyDataSetChanged();
    }

    /**
     * 移除一个数据项
     *
     * @param id 要移除的数据项id
     */
    public void removeById(String id) {
        // The iterator's remove lets items be deleted during the loop without a
        // ConcurrentModificationException.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            CircleItem next = (CircleItem) iterator.next();
            // Every item with a matching id is removed, not just the first one.
            if (next.getId().equals(id)) {
                iterator.remove();
            }
        }
        // Sends a full refresh even when nothing matched.
        notifyDataSetChanged();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView coverImage;
        public CircleImageView headImage;
        public TextView userName;
        public TextView distance;
        public TextView location;
        public LinearLayout bottomContainer;
        public TextView playNum;


        public ItemViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.cover);
            headImage = itemView.findViewById(R.id.headpic);
            userName = itemView.findViewById(R.id.username);
            distance = itemView.findViewById(R.id.distance);
            location = itemView.findViewById(R.id.location);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
            playNum = itemView.findViewById(R.id.play_num);
        }
    }


    //自定义点击监听器
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Can be called at any time, because the click handler reads the field when a tap happens.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
