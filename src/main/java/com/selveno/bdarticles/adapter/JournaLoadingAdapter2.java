/*
 * Shows reporters in a plain RecyclerView.Adapter with the same row layout and follow behaviour as
 * the loading variant, but it owns an empty list from construction and can grow it. appendData
 * adds rows at the end with a range insert, setData replaces the whole list, and updateStatus
 * rewrites the follow status of matching rows. A follow tap goes through a FollowHelper created on
 * first use, which posts a ReporterFollowEvent on the default EventBus. Such an event can be
 * passed back into updateStatus so every row for that reporter redraws with the new state.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ReporterList;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.text.FontTextView;

import event.ReporterFollowEvent;

import follow.FollowHelper;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import config.AppConfig;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import device.DeviceUtils;

public class JournaLoadingAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for the follow helper, image loading, routing and the style check; fixed at
     * construction.
     */
    public final Context context;
    public List reporters;
    public FollowHelper followHelper;
    /**
     * Set from the device style in the constructor and used only to pick the subscribe button
     * background.
     */
    public boolean subscribed = false;

    public JournaLoadingAdapter2(Context context) {
        this.context = context;
        // Starting with an empty list lets getItemCount and appendData work before any call to
        // setData.
        reporters = new ArrayList();
        subscribed = DeviceUtils.isPrimaryStyle(context);
    }

    public void appendData(List reporters) {
        if (reporters == null) return;
        this.reporters.addAll(reporters);
        // The range start is computed from the sizes after the add. With 5 rows and 3 appended,
        // the size is 8, the start is 8 - 3 = 5 and the count is 3.
        notifyItemRangeInserted(this.reporters.size() - reporters.size(), reporters.size());

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is a layout resource id, so it is inflated as is; attachToRoot is false
        // because RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the layout id as the view type lets onCreateViewHolder inflate it without a
        // lookup; all rows share one type.
        return R.layout.journa_item;
    }


    @Override
    public int getItemCount() {
        return reporters.size();
    }


    public final void onFollowClick(ReporterList item, RecyclerView.ViewHolder viewHolder, View parent) {
        // Passes the button's selected state, which onBindViewHolder set from getStatus() == 1, so
        // the helper learns the state at the time of the tap.
        follow(item.getId(), ((ViewHolder) viewHolder).subscribeView.isSelected());
    }

    public final void follow(String reporterId, boolean status) {
        // created on first use and reused afterwards
        if (followHelper == null) {
            // Error messages become toasts, and each completed change is posted as a
            // ReporterFollowEvent carrying the reporter id and the new followed flag.
            followHelper = new FollowHelper(context, null, new FollowHelper.Callback() {
                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }

                @Override
                public void onFollowChanged(String id, boolean subscribed) {
                    EventBus.getDefault().post(new ReporterFollowEvent(id, subscribed));
                }
            });
        }
        followHelper.changeFollow(reporterId, status);
    }


    public final void onItemClick(ReporterList item, View parent) {
        // Builds the reporter page address from the configured host and the reporter id and lets
        // the router open it.
        AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/appindex/#/pages/index/reporter?id=" + item.getId(), context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ViewHolder) {
            ReporterList reporter = (ReporterList) reporters.get(i);
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.nameView.setText(reporter.getReporterName());
            // Empty text is set explicitly so a recycled holder does not show the department of an
            // earlier row.
            if (TextUtils.isEmpty(reporter.getDepartment())) {
                holder.departmentView.setText("");
            } else {
                holder.departmentView.setText(reporter.getDepartment());
            }
            if (TextUtils.isEmpty(reporter.getReporterPhoto())) {
                holder.photoView.setImageResource(com.selveno.bdbase.R.mipmap.pic_loading);
            } else {
                ImageLoader.load(context, reporter.getReporterPhoto(), holder.photoView, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            }
            if (subscribed) {
                holder.subscribeView.setBackgroundResource(R.drawable.channel_subscribe_btn_bg);
            } else {
                holder.subscribeView.setBackgroundResource(R.drawable.channel_subscribe_btn_bg2);
            }
            // Status 1 means followed, giving a selected button with the followed label; any other
            // status gives the follow label.
            holder.subscribeView.setSelected(reporter.getStatus() == 1);
            holder.subscribeView.setText(reporter.getStatus() == 1 ? "已关注" : "关注");
            // Listeners are rebound on each bind so they hold this row's reporter.
            holder.subscribeView.setOnClickListener(view ->
                    onFollowClick(reporter, viewHolder, view));
            holder.itemView.setOnClickListener(view ->
                    onItemClick(reporter, view));
        }
    }

    /**
     * Scans every row rather than stopping at the first match, so duplicate entries for one
     * reporter are all updated. For example, an event with the reporter followed sets status 1 on
     * rows 2 and 7 if both match, and each row is redrawn with notifyItemChanged.
     */
    public void updateStatus(ReporterFollowEvent event) {
        for (int i = 0; i < reporters.size(); i++) {
            ReporterList reporter = (ReporterList) reporters.get(i);
            if (reporter.getId().equals(event.getId())) {
                reporter.setStatus(event.isFollowed() ? 1 : 0);
                notifyItemChanged(i);
            }
        }
    }

    public void setData(List<ReporterList> reporters) {
        // A null list is replaced by a new empty list, while a non-null one is used directly, so
        // later appendData calls add into the caller's list.
        if (reporters == null) {
            this.reporters = new ArrayList<>();
        } else {
            this.reporters = reporters;
        }
        this.notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FontTextView nameView;
        public FontTextView departmentView;
        public CircleImageView photoView;
        public FontTextView subscribeView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            departmentView = itemView.findViewById(R.id.describe);
            photoView = itemView.findViewById(R.id.pic);
            subscribeView = itemView.findViewById(R.id.subscribe);
        }
    }
}
