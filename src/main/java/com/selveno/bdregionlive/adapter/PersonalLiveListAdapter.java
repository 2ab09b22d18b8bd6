/*
 * Shows personal live cards whose size is derived from the screen width. A card counts as on air
 * when either its play status or its caster play status is 1. An on-air card shows a looping
 * animation and a tag, and clicking it opens the user live room. Otherwise the card opens the
 * user's main page. The avatar and the user name always open the user's main page. The viewer
 * count appears only when the item carries an anchor live record.
 */
package com.selveno.bdregionlive.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import image.ImageLoader;

import com.airbnb.lottie.LottieAnimationView;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.activity.LivePlayActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;

import screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import format.CountFormatter;

/**
 * 直播tab中的个人直播列表适配器
 */
public class PersonalLiveListAdapter  extends LoadingRecyclerView.LoadingAdapter {

    public Context context;
    public ArrayList<LiveItem> items;
    public int itemWidth;
    public int itemHeight;

    public PersonalLiveListAdapter(Activity activity) {
        context = activity;
        items = new ArrayList<>();
        // Two columns share the width left after a 15dp padding, and the height uses a 342:540
        // ratio. Width 1080 at density 3 gives (1080 - 45) / 2 = 517, then 517 * 540 = 279180,
        // then 279180 / 342 = 816.
        int padding = ScreenUtil.dp2px(activity,15);
        itemWidth = (ScreenUtil.getScreenWidth(activity)-padding)/2;
        itemHeight = itemWidth*540/342;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View itemView, int viewType) {
        return new PersonalLiveViewHolder(itemView);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PersonalLiveViewHolder){
            final LiveItem liveItem = items.get(position);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            // This is the same on-air rule as openLiveOrProfile, so the badge and the click target
            // agree. Both must change together.
            if(liveItem.getPlayStatus()==1||liveItem.getCasterPlayStatus()==1){
                // 直播中
                ((PersonalLiveViewHolder)holder).playingIcon.setVisibility(View.VISIBLE);
                ((PersonalLiveViewHolder)holder).hotLiveTag.setVisibility(View.VISIBLE);
                ((PersonalLiveViewHolder)holder).hotLiveTag.setImageResource(R.mipmap.hot_live_tag_no_icon);
                ((PersonalLiveViewHolder)holder).playingIcon.setAnimation("zhibozhong.json");
            }else {
                // 未在直播
                ((PersonalLiveViewHolder)holder).playingIcon.setVisibility(View.GONE);
                ((PersonalLiveViewHolder)holder).hotLiveTag.setVisibility(View.GONE);
            }
            ((PersonalLiveViewHolder)holder).userName.setText(liveItem.getUserName());
            ((PersonalLiveViewHolder)holder).liveTitle.setText(liveItem.getTitle());
            // The avatar load passes no placeholder, unlike the cover below.
            ImageLoader.load(context,liveItem.getUserPhoto(),((PersonalLiveViewHolder)holder).headPic);
            ImageLoader.load(context,liveItem.getCover(),((PersonalLiveViewHolder)holder).cover,
                    com.selveno.bdviews.R.mipmap.pic_loading,com.selveno.bdviews.R.mipmap.pic_loading);

            // Both branches set the view's visibility, because a recycled card may have shown a
            // count for another item.
            if(liveItem.getAnchorLive()==null){
                ((PersonalLiveViewHolder)holder).playNum.setVisibility(View.GONE);
            }else{
                ((PersonalLiveViewHolder)holder).playNum.setVisibility(View.VISIBLE);
                ((PersonalLiveViewHolder)holder).playNum.setText(CountFormatter.format(liveItem.getAnchorLive().getLookNum()));
            }


            // All three listeners are reset on every bind and capture this card's item.
            holder.itemView.setOnClickListener((view -> openLiveOrProfile(liveItem,view)));
            ((PersonalLiveViewHolder)holder).headPic.setOnClickListener((view -> openUserProfile(liveItem,view)));
            ((PersonalLiveViewHolder)holder).userName.setOnClickListener((view -> onUsernameClick(liveItem,view)));
        }
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public int getItemLayout(int position) {
        return R.layout.live_tab_list_item;
    }

    public void addItems(List<LiveItem> newItems){
        items.addAll(newItems);
        // The start index is the size after adding minus the added count. Adding 6 to 12 items
        // notifies positions 12 to 17.
        notifyItemRangeInserted(items.size()-newItems.size(),newItems.size());
    }

    public void setItems(List<LiveItem> newItems) {
        items.clear();
        items.addAll(newItems);
        // Replaces the list and redraws every card.
        notifyDataSetChanged();
    }

    private void openLiveOrProfile(LiveItem liveItem,View view){
        // An item is on air when either status is 1. Any other state falls back to the user's main
        // page by user id.
        if(liveItem.getPlayStatus()==1||liveItem.getCasterPlayStatus()==1){
            LivePlayActivity.startUserLive(context, liveItem.getId());
        }else{
            AppRouter.openMainUrl(context, liveItem.getUserId());
        }
    }

    private void openUserProfile(LiveItem liveItem,View view){
        // Used for the avatar and opens the same page as the user name.
        AppRouter.openMainUrl(context, liveItem.getUserId());
    }

    /**
     * 点击用户昵称打开用户页
     */
    public final void onUsernameClick(LiveItem liveItem, View view) {
        AppRouter.openMainUrl(context,liveItem.getUserId());
    }

    /**
     * Views are looked up once per card holder.
     */
    public static class PersonalLiveViewHolder extends RecyclerView.ViewHolder{

        public CornerImageView cover;
        public CircleImageView headPic;
        public TextView userName;
        public LinearLayout bottomContainer;
        public TextView playNum;
        public LottieAnimationView playingIcon;
        public BaseImageView hotLiveTag;
        public TextView liveTitle;

        public PersonalLiveViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            headPic = itemView.findViewById(R.id.headpic);
            userName = itemView.findViewById(R.id.username);
            bottomContainer = itemView.findViewById(R.id.bottom_container);
            playNum = itemView.findViewById(R.id.play_num);
            playingIcon = itemView.findViewById(R.id.playing_icon);
            hotLiveTag = itemView.findViewById(R.id.hot_live_tag);
            liveTitle = itemView.findViewById(R.id.live_title);
        }
    }
}
