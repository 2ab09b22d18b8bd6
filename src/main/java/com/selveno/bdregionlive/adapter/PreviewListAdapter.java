/*
 * Inflates preview rows for PreLiveItem. Each row shows the anchor's region name and photo, the
 * item title, the formatted start time and a status label. The label is chosen by comparing the
 * start time with the clock when the row is bound. A click is routed by the anchor's type to the
 * region page or the user page. addItems and setItems ignore a null list.
 */
package com.selveno.bdregionlive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregionlive.R;
import com.selveno.bdviews.image.CornerImageView;

import java.util.ArrayList;
import java.util.List;

import format.TimeFormatter;

/**
 * 预告列表适配器
 */
public class PreviewListAdapter extends RecyclerView.Adapter<PreviewListAdapter.PreviewViewHolder> {

    public Context context;
    public List<PreLiveItem> items;

    public PreviewListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_list_item, parent, false);
        return new PreviewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder holder, int position) {
        final PreLiveItem item = items.get(position);
        // With no anchor, the title is cleared and the image shows the placeholder.
        if(item.getAnchor()!=null) {
            holder.title.setText(item.getAnchor().getRegionName());
            // The same placeholder covers loading and failure, and the no-anchor branch sets it
            // directly.
            ImageLoader.load(context, item.getAnchor().getRegionPhoto(), holder.image,R.mipmap.live_preview_icon2, R.mipmap.live_preview_icon2);
        } else {
            holder.title.setText("");
            holder.image.setImageResource(R.mipmap.live_preview_icon2);
        }
        holder.describe.setText(item.getTitle());

        holder.time.setText(TimeFormatter.formatDateTime(item.getStartTime()));
        // The status is decided only when the row is bound, so a row does not flip to finished
        // while it stays on screen. The start time is compared with epoch milliseconds, and a
        // start equal to now counts as finished.
        long curTime = System.currentTimeMillis();
        if (item.getStartTime() > curTime) {
            holder.status.setText("开播时间");
            // The selected state marks a start still in the future; past starts clear it.
            holder.status.setSelected(true);
        } else {
            holder.status.setText("已完播");
            holder.status.setSelected(false);
        }
        //主播信息不为空时可点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The anchor is read again when clicked. A row without an anchor does nothing,
                // type 1 opens the region page, and any other type opens the user page.
                if(item.getAnchor()!=null) {
                    if (item.getAnchor().getType() == 1) {
                        AppRouter.openRegionMainDefault(context, item.getAnchor().getRegionId());
                    } else {
                        AppRouter.openMainUrl(context, item.getAnchor().getUserId());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<PreLiveItem> newItems) {
        // A null list is ignored, while an empty list still triggers a redraw.
        if(newItems==null){
            return;
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setItems(List<PreLiveItem> newItems) {
        // A null list keeps the current items, because the return comes before the clear.
        if(newItems==null){
            return;
        }
        items.clear();
        addItems(newItems);
    }

    /**
     * Holds the five views a preview row binds.
     */
    public static class PreviewViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView describe;
        public CornerImageView image;
        public TextView time;
        public TextView status;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.preview_title);
            describe = itemView.findViewById(R.id.preview_describe);
            image = itemView.findViewById(R.id.preview_image);
            time = itemView.findViewById(R.id.preview_time);
            status = itemView.findViewById(R.id.preview_status);
        }
    }
}
