/*
 * Binds reporter rows from the item_video_journa_one_item layout with an avatar, name, department,
 * article count and a follow icon picked from the status string. Clicking a row opens that
 * reporter's page through AppRouter. Clicking the follow icon calls the ReporterApi follow or
 * unfollow endpoint off the main thread and returns to it for the result. A success code of 200
 * flips the stored status between "0" and "-1" and rebinds the row, while a failure only shows the
 * returned message.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.entity.SavaParam;
import com.selveno.bdarticles.entity.VideoJournaList;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.text.FontTextView;
import com.bumptech.glide.Glide;

import api.ReporterApi;

import iothread.IoScheduler;

import java.util.List;

import logo.LogoProvider;

import mainthread.MainScheduler;

import network.ApiClient;
import config.AppConfig;
import network.ResultObserver;

import retrofit2.Retrofit;

import app.router.AppRouter;

import toast.ToastUtil;

/**
 * All rows share one layout, and its resource id doubles as the view type.
 */
public class VideoJournaAdapterOneItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference; it must be non-null, because the row count is its size.
     */
    public List<VideoJournaList> reporters;
    public final Context context;
    public VideoJournaAdapterOneItem(Context context,List<VideoJournaList> reporters) {
        this.context = context;
        this.reporters = reporters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates whatever layout id getItemViewType returned as viewType.
        return new VideoJournaAdapterOneItem.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            VideoJournaList bdArticleCategory = reporters.get(position);
            com.selveno.bdarticles.adapter.VideoJournaAdapterOneItem.ViewHolder holder1 = (com.selveno.bdarticles
                    .adapter.VideoJournaAdapterOneItem.ViewHolder) holder;
            // The logo bitmap from LogoProvider stands in while Glide fetches the reporter photo.
            Glide.with(context)
                    .load(bdArticleCategory.getReporterPhoto())
                    .placeholder(new BitmapDrawable(context.getResources(), LogoProvider.getInstance().getLogoBitmap())).into(holder1.avatar);
            holder1.nameText.setText(bdArticleCategory.getReporterName());
            holder1.departmentText.setText(bdArticleCategory.getDepartment());
            // Appending an empty string turns the count into text, so setText never receives a
            // bare int.
            holder1.numberText.setText(bdArticleCategory.getArticleCount()+"");
            // Only the string "0" counts as not followed; "-1" or any other value shows the
            // followed icon.
            if (bdArticleCategory.getFollowStatus().equals("0")){
                holder1.followButton.setImageResource(com.selveno.bdarticles.R.mipmap.no_follow);
            }else {
                holder1.followButton.setImageResource(com.selveno.bdarticles.R.mipmap.followed);
            }
            holder1.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the status when clicked rather than at bind time, so it reflects any
                    // update made since.
                    toggleFollow( bdArticleCategory.getFollowStatus(),bdArticleCategory,position);
                }
            });

            holder1.itemView.setOnClickListener(v -> openReporterPage(bdArticleCategory, v));
        }
    }

    @Override
    public int getItemCount() {
        return reporters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return com.selveno.bdarticles.R.layout.item_video_journa_one_item;
    }

    /**
     * Holds the five row views, found once when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public BaseImageView followButton;
        public FontTextView nameText;
        public TextView departmentText;
        public FontTextView numberText;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(com.selveno.bdarticles.R.id.iv_header);
            followButton = view.findViewById(com.selveno.bdarticles.R.id.iv_follow);
            nameText = view.findViewById(com.selveno.bdarticles.R.id.tv_name);
            departmentText = view.findViewById(com.selveno.bdarticles.R.id.tv_department);
            numberText = view.findViewById(com.selveno.bdarticles.R.id.tv_number);
        }
    }

    /**
     * Builds the reporter page address from the configured host and the reporter id, then lets
     * AppRouter choose how to open it.
     */
    private void openReporterPage(VideoJournaList bdArticleCategory, View v) {
        String reportUrl = "https://" + AppConfig.getInstance().getUrl() + 
                "/NRpaisss/appindex/#/pages/index/reporter?id=" + bdArticleCategory.getId();

        AppRouter.openLinkAuto(reportUrl, context);
    }

    /**
     * Chooses the request from the status string in the first argument and writes the result into
     * the item in the second, then refreshes the row at position.
     */
    private void toggleFollow(String bdArticleCategory, VideoJournaList bdArticleCategory1, int position) {
        // "0" leads to follow with a SavaParam body carrying the reporter id; any other status
        // leads to unfollow by id.
        if (bdArticleCategory.equals("0")) {
            //  -1为关注 0为取关
            SavaParam savaParam = new SavaParam();
            savaParam.setReporterId(bdArticleCategory1.getId());
            ApiClient.getInstance(this.context)
                    .getRetrofit()
                    .create(ReporterApi.class)
                    .follow(savaParam)
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(new ResultObserver<Result<Object>>(context) {
                        @Override
                        public void onSuccess(Result<Object> result) {
                            handleResult(result);
                        }
                        private void handleResult(Result<Object> result) {
                            // Any code other than 200 shows the server message and returns before
                            // the status is touched.
                            if (result.getCode().intValue() != 200) {
                                ToastUtil.show(result.getMsg());
                                return;
                            }
                            // "-1" marks the reporter as followed, so the icon changes on rebind
                            // and the next click unfollows.
                            bdArticleCategory1.setFollowStatus("-1");
                            // 更新绑定的view
                            VideoJournaAdapterOneItem.this.notifyItemChanged(position);
                        }
                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            ApiClient apiClient = ApiClient.getInstance(this.context);
            Retrofit retrofit = apiClient.getRetrofit();
            // The unfollow call takes the reporter id as its argument instead of a request body.
            retrofit.create(ReporterApi.class)
                    .unfollow(bdArticleCategory1.getId())
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .subscribe(new ResultObserver<Result<Object>>(context) {

                        @Override
                        public void onSuccess(Result<Object> result) {
                            handleResult(result);
                        }
                        private void handleResult(Result<Object> result) {
                            if (result.getCode().intValue() != 200) {
                                ToastUtil.show(result.getMsg());
                                return;
                            }
                            // Resetting to "0" restores the not-followed icon and makes the next
                            // click follow again.
                            bdArticleCategory1.setFollowStatus("0");
                            VideoJournaAdapterOneItem.this.notifyItemChanged(position);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }
}
