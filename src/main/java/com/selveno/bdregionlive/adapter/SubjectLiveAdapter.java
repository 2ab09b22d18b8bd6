/*
 * Binds subject list rows, each wrapping either an anchor LiveItem (type 0) or a pre-live log for
 * any other type. onBindViewHolder picks one of three binders: on air, look-back shown as a
 * pre-live item, or replay/not yet started. Each binder sets the tag, the animation visibility,
 * the cover, the title, the time and the click target. The cover height is computed once from the
 * width given to the constructor.
 */
package com.selveno.bdregionlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import image.ImageLoader;

import com.airbnb.lottie.LottieAnimationView;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregionlive.R;
import com.selveno.bdregionlive.activity.LivePlayActivity;
import com.selveno.bdregionlive.entity.SubjectListItem;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import screen.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import format.DateFormatter;

public class SubjectLiveAdapter extends RecyclerView.Adapter<SubjectLiveAdapter.SubjectLiveViewHolder> {

    public Context context;
    public List<SubjectListItem> items;
    public int spacing;
    /**
     * Zero means the layout's own cover height is kept. onBindViewHolder applies the value only
     * when it is positive.
     */
    public int coverHeight = 0;

    public SubjectLiveAdapter(Context context, int width) {
        this.context = context;
        items = new ArrayList<>();
        spacing = ScreenUtil.dp2px(context, 12);
        // Three 12dp spacings are removed, the rest is halved, and a 10:17 ratio is applied.
        // Multiplying by 10 before dividing by 17 keeps the ratio. Width 1080 at density 3 gives
        // 1080 - 108 = 972, then 486, then 486 * 10 = 4860, then 4860 / 17 = 285.
        coverHeight = (width-spacing*3)/2*10/17;
    }

    @NonNull
    @Override
    public SubjectLiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_live_item, parent, false);
        return new SubjectLiveViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends and redraws every row.
     */
    public void addItems(List<SubjectListItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setItems(List<SubjectListItem> newItems) {
        items.clear();
        addItems(newItems);
    }

    @Override
    public void onBindViewHolder(@NonNull SubjectLiveViewHolder holder, int position) {

        SubjectListItem item = items.get(position);

        // When the computed height is zero or negative, for example with a width no larger than
        // the three spacings, the cover keeps the height from its layout.
        if(coverHeight>0){
            holder.cover.getLayoutParams().height = coverHeight;
        }

        // Type 0 rows use the anchor. The anchor is checked in order: on air first, then a
        // look-back of type 1 that is present, otherwise the replay view. Every other type binds
        // its anchor log as a pre-live item.
        if (item.getType() == 0) {
            LiveItem liveItem = item.getAnchor();
            if (liveItem.getPlayStatus() == 1 || liveItem.getCasterPlayStatus() == 1) {
                // 直播中
                bindLiveItem(liveItem, holder);
            } else if (liveItem.getLookBackType() == 1 && liveItem.getLookBack() != null){
                // The look-back is a PreLiveItem, so it gets the pre-live tag and opens a replay
                // by that item's id.
                bindPreLiveItem(liveItem.getLookBack(), holder);
            } else {
                bindReplayItem(liveItem, holder);
            }
        } else {
            PreLiveItem preLiveItem = item.getAnchorLog();
            bindPreLiveItem(preLiveItem, holder);
        }
    }

    /**
     * 设置直播中的view
     */
    public final void bindLiveItem(LiveItem item, SubjectLiveViewHolder holder) {
        // Every binder sets both the tag and the animation visibility, because holders move
        // between the three states when recycled.
        holder.tag.setVisibility(View.VISIBLE);
        holder.playingIcon.setVisibility(View.VISIBLE);
        holder.tag.setImageResource(R.mipmap.hot_live_tag_no_icon);
        holder.playingIcon.setAnimation("zhibozhong.json");
        ImageLoader.load(context, item.getCover(), holder.cover, R.mipmap.common_cover_default,
                R.mipmap.common_cover_default);
        holder.title.setText(item.getTitle());
        // The on-air row shows the last play time rather than a start time.
        holder.time.setText(new DateFormatter(item.getLastPlayTime()).format("yyyy-MM-dd HH:mm"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On-air rows open the region live by the live item's id.
                LivePlayActivity.startRegionLive(context, item.getId());
            }
        });
    }

    /**
     * 设置预告直播的view
     */
    public final void bindPreLiveItem(PreLiveItem item, SubjectLiveViewHolder holder) {
        holder.tag.setVisibility(View.VISIBLE);
        holder.playingIcon.setVisibility(View.GONE);
        holder.tag.setImageResource(R.mipmap.hot_live_tag_pre);
        ImageLoader.load(context, item.getCover(), holder.cover, R.mipmap.common_cover_default,
                R.mipmap.common_cover_default);
        holder.title.setText(item.getTitle());
        // Pre-live rows show their scheduled start time in the same format as the other binders.
        holder.time.setText(new DateFormatter(item.getStartTime()).format("yyyy-MM-dd HH:mm"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a replay by the pre-live item's id.
                LivePlayActivity.startReplay(context, item.getId());
            }
        });
    }

    /**
     * 设置回看或者无直播中的view
     */
    public final void bindReplayItem(LiveItem item, SubjectLiveViewHolder holder) {
        holder.tag.setVisibility(View.GONE);
        holder.playingIcon.setVisibility(View.GONE);
        ImageLoader.load(context, item.getCover(), holder.cover, R.mipmap.common_cover_default,
                R.mipmap.common_cover_default);
        holder.title.setText(item.getTitle());
        // A missing last play time shows the not-started text instead of a date.
        if (item.getLastPlayTime() != null) {
            holder.time.setText(new DateFormatter(item.getLastPlayTime()).format("yyyy-MM-dd HH:mm"));
        } else {
            holder.time.setText("尚未开播");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-live rows open the region's main page.
                AppRouter.openRegionMainDefault(context, item.getRegionId());
            }
        });
    }

    /**
     * Holds the cover, tag, title, time and animation views, looked up once.
     */
    public static class SubjectLiveViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView cover;
        public BaseImageView tag;
        public TextView title;
        public TextView time;
        public LottieAnimationView playingIcon;

        public SubjectLiveViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.subject_live_cover);
            tag = itemView.findViewById(R.id.subject_live_tag);
            title = itemView.findViewById(R.id.subject_live_title);
            time = itemView.findViewById(R.id.subject_live_time);
            playingIcon = itemView.findViewById(R.id.playing_icon);
        }
    }
}
