/*
 * Shows a list of reporters inside a LoadingRecyclerView, one row per ReporterList with name,
 * department, photo and a follow button. setData installs the list and refreshes it, and
 * getDataCount and onBindItemHolder read from that list, so setData must be called before the list
 * is drawn. A tap on the follow button sends the reporter id and the button's current selected
 * state to a FollowHelper created on first use, which posts each change on the default EventBus as
 * a ReporterFollowEvent. A tap elsewhere on the row opens the reporter's page.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ReporterList;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.text.FontTextView;

import event.ReporterFollowEvent;

import follow.FollowHelper;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import config.AppConfig;

import org.greenrobot.eventbus.EventBus;

import toast.ToastUtil;

public class JournaLoadingAdapter extends LoadingRecyclerView.LoadingAdapter {

    /**
     * Raw list whose elements are cast to ReporterList on bind; setData replaces the reference
     * rather than copying the list.
     */
    public List reporters;

    public FollowHelper followHelper;

    public Context context;

    /**
     * Chooses which of the two subscribe button backgrounds each row gets.
     */
    public boolean subscribeStyle;


    @Override
    public int getItemLayout(int position) {
        // Every row uses the same layout, whatever the position.
        return R.layout.journa_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View parent, int resId) {
        return new JournaLoadingAdapter.ViewHolder(parent);
    }

    @Override
    public int getDataCount() {
        return reporters.size();
    }


    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            ReporterList reporter = (ReporterList) reporters.get(position);
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.nameView.setText(reporter.getReporterName());
            // An empty or null department clears the text, so a recycled row does not keep a
            // previous reporter's department.
            if (TextUtils.isEmpty(reporter.getDepartment())) {
                holder.departmentView.setText("");
            } else {
                holder.departmentView.setText(reporter.getDepartment());
            }
            // With no photo URL the placeholder is set directly; otherwise the loader gets the
            // same placeholder for loading and for errors.
            if (TextUtils.isEmpty(reporter.getReporterPhoto())) {
                holder.photoView.setImageResource(com.selveno.bdbase.R.mipmap.pic_loading);
            } else {
                ImageLoader.load(context, reporter.getReporterPhoto(), holder.photoView, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            }
            if (subscribeStyle) {
                holder.subscribeView.setBackgroundResource(R.drawable.channel_subscribe_btn_bg);
            } else {
                holder.subscribeView.setBackgroundResource(R.drawable.channel_subscribe_btn_bg2);
            }
            // A status of 1 marks the reporter as followed, so the button is selected and shows
            // the followed label; any other value shows the follow label.
            holder.subscribeView.setSelected(reporter.getStatus() == 1);
            holder.subscribeView.setText(reporter.getStatus() == 1 ? "已关注" : "关注");
            // Listeners are set again on every bind so they capture this row's reporter, not the
            // one a recycled holder showed before.
            holder.subscribeView.setOnClickListener(view ->
                    onFollowClick(reporter, viewHolder, view));
            holder.itemView.setOnClickListener(view ->
                    onItemClick(reporter, view));
        }
    }


    public final void onFollowClick(ReporterList item, RecyclerView.ViewHolder viewHolder, View parent) {
        // The selected state read here is the one bind set from getStatus() == 1, so the helper
        // receives whether the reporter was followed at the moment of the tap.
        follow(item.getId(), ((JournaLoadingAdapter.ViewHolder) viewHolder).subscribeView.isSelected());
    }

    private void follow(String reporterId, boolean status) {
        // created on first use and reused afterwards
        if (followHelper == null) {
            // The helper keeps the adapter's context, shows errors as a toast and broadcasts each
            // follow change as a ReporterFollowEvent for any subscriber to act on.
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
        // The reporter page address is built from the configured host and the reporter id, then
        // handed to the router with this adapter's context.
        AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/appindex/#/pages/index/reporter?id=" + item.getId(), context);
    }

    public void setData(List<ReporterList> reporters) {
        // A null list becomes an empty one, so getDataCount returns 0 instead of failing.
        if (reporters == null) {
            this.reporters = new ArrayList<>();
        } else {
            this.reporters = reporters;
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's four views once when the holder is created, so binding does not search
     * the view tree.
     */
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
