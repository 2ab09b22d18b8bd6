/*
 * Binds pre-live items (PreLiveItem) into rows of a loading recycler list, showing the title, the
 * anchor's region name, the start date, the duration and a cover. The cover's height is derived
 * from a container width in the constructor or in setContainerWidth. Each row's follow button or
 * arrow is chosen from the anchor's fans flag. A follow click goes through one shared
 * FollowPresenter whose success callback only posts a FollowChangedEvent, so rows change only when
 * setFollowStatus is later called with that region id. addItems and setItems append to or replace
 * the list and redraw every row.
 */
package com.selveno.bdregionlive.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.activity.LivePlayActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;

import screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import event.FollowChangedEvent;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtil;

import format.DateFormatter;
import format.DurationFormatter;

import presenter.FollowPresenter;

/**
 * 推荐页的预告直播适配器
 */
public class CommendPreLiveListAdapter extends LoadingRecyclerView.LoadingAdapter {

    public final Context context;

    public final List<PreLiveItem> items = new ArrayList<>();

    public final FollowPresenter followPresenter;
    
    public int itemHeight;

    public CommendPreLiveListAdapter(Context context, int width) {
        this.context = context;
        // The 30dp side margin is removed and the rest is scaled by 388/690, multiplying before
        // dividing so integer division loses less. Width 1080 at density 3 gives 1080 - 90 = 990,
        // then 990 * 388 = 384120, then 384120 / 690 = 556.
        itemHeight = (width - ScreenUtil.dp2px(context, 30)) * 388 / 690;
        // One presenter serves every row. Both callbacks leave the adapter's data untouched:
        // success posts an event and an error shows the message as a toast.
        followPresenter = new FollowPresenter(context, null, new FollowPresenter.FollowCallback() {
            @Override
            public void onFollowResult(String regionId) {
                // The event always carries followed = true for the region id the presenter
                // reports. The row still shows the follow button until setFollowStatus updates the
                // anchor's fans flag.
                EventBus.getDefault().post(new FollowChangedEvent(regionId, true));
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View itemView, int viewType) {
        return new CommendPreLiveViewHolder(itemView);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only holders built by onCreateItemHolder are bound, and any other holder type is left
        // unchanged.
        if(viewHolder instanceof CommendPreLiveViewHolder) {
            PreLiveItem item = items.get(position);
            CommendPreLiveViewHolder preLiveViewHolder = ((CommendPreLiveViewHolder)viewHolder);
            // 设置标题
            preLiveViewHolder.title.setText(item.getTitle());
            // 设置直播间信息
            final LiveItem anchor = item.getAnchor();
            // Holders are recycled, so the no-anchor branch clears the text, removes both
            // listeners and hides both views. Otherwise a row could keep the previous item's
            // region and click targets.
            if (anchor != null) {
                preLiveViewHolder.region.setText(anchor.getRegionName());
                preLiveViewHolder.top.setOnClickListener(view -> openRegion(anchor, view));
                // getFans is compared only after a null check, so a missing value never unboxes.
                // Null or any value other than 1 counts as not followed and shows the follow
                // button.
                if (anchor.getFans() != null && anchor.getFans() == 1) {
                    preLiveViewHolder.followButton.setVisibility(View.GONE);
                    preLiveViewHolder.arrow.setVisibility(View.VISIBLE);
                } else {
                    preLiveViewHolder.followButton.setVisibility(View.VISIBLE);
                    preLiveViewHolder.arrow.setVisibility(View.GONE);
                    // The listener captures this row's item and anchor, so the follow request uses
                    // the anchor's region id as it was at bind time.
                    preLiveViewHolder.followButton.setOnClickListener(view -> onFollowClick(item, anchor, view));
                }
            } else {
                preLiveViewHolder.region.setText("");
                preLiveViewHolder.top.setOnClickListener(null);
                preLiveViewHolder.followButton.setVisibility(View.GONE);
                preLiveViewHolder.followButton.setOnClickListener(null);
                preLiveViewHolder.arrow.setVisibility(View.GONE);
            }
            // 设置开播时间
            preLiveViewHolder.date.setText(new DateFormatter(item.getStartTime()).format("yyyy.MM.dd"));
            // 设置时长
            preLiveViewHolder.time.setText(DurationFormatter.format(item.getLiveTime()));
            // The height is written on every bind, so a new value from setContainerWidth reaches
            // recycled rows once they are rebound.
            preLiveViewHolder.coverContainer.getLayoutParams().height = itemHeight;
            // 设置封面
            ImageLoader.load(context, item.getCover(), preLiveViewHolder.cover, R.mipmap.common_cover_default, R.mipmap.common_cover_default);
            // 点击封面可回看
            preLiveViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cover opens the replay by the pre-live item's own id, whether or not it
                    // has an anchor.
                    LivePlayActivity.startReplay(context, item.getId());
                }
            });
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.commend_pre_live_item;
    }

    /**
     * Appends and redraws all rows. A null list fails in addAll.
     */
    public void addItems(List<PreLiveItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public final void openRegion(LiveItem liveItem, View view) {
        AppRouter.openRegionMainDefault(context, liveItem.getRegionId());
    }

    /**
     * The request is sent only while the item still has an anchor, and a null anchor makes the
     * click do nothing.
     */
    public final void onFollowClick(PreLiveItem preLiveItem, LiveItem anchor, View view) {
        if (preLiveItem.getAnchor() != null) {
            followPresenter.load(anchor.getRegionId());
        }
    }

    /**
     * Clearing first and then going through addItems gives a single full redraw.
     */
    public void setItems(List<PreLiveItem> newItems) {
        items.clear();
        addItems(newItems);
    }

    public void setContainerWidth(int width) {
        // Same formula as the constructor. The redraw that follows makes every bound row take the
        // new cover height.
        itemHeight = (width - ScreenUtil.dp2px(context, 30)) * 388 /690;
        notifyDataSetChanged();
    }

    /**
     * 根据直播间id设置关注状态
     * @param regionId 直播间id
     */
    public void setFollowStatus(String regionId, boolean isFollowed) {
        // Every item whose anchor has this region id is updated, so repeated anchors stay
        // consistent. A null regionId matches nothing, but the list is still redrawn.
        for (PreLiveItem item : items) {
            if (item.getAnchor() != null && regionId != null
                    && regionId.equals(item.getAnchor().getRegionId())) {
                // The flag is written as 1 or 0 because onBindItemHolder treats only 1 as
                // followed.
                item.getAnchor().setFans(isFollowed ? 1 : 0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once per holder and reused across binds.
     */
    public static class CommendPreLiveViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView region;
        public TextView date;
        public TextView time;
        public TextView followButton;
        public BaseImageView arrow;
        public CornerImageView cover;
        public RelativeLayout top;
        public RelativeLayout coverContainer;

        public CommendPreLiveViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.commend_pre_live_title);
            region = itemView.findViewById(R.id.commend_pre_live_region);
            date = itemView.findViewById(R.id.commend_pre_live_date);
            time = itemView.findViewById(R.id.commend_pre_live_time_long);
            followButton = itemView.findViewById(R.id.commend_pre_live_follow);
            arrow = itemView.findViewById(R.id.commend_pre_live_arrow);
            cover = itemView.findViewById(R.id.commend_pre_live_cover);
            top = itemView.findViewById(R.id.commend_pre_live_top);
            coverContainer = itemView.findViewById(R.id.cover_container);
        }
    }
}
