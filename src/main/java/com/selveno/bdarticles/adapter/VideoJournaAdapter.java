/*
 * Lists reporters, each row with an avatar, name, department, article count and a follow button
 * whose icon follows the item's status string. Tapping the row opens the reporter's web page on
 * the configured host. Tapping the button sends a follow or unfollow request through the Retrofit
 * ReporterApi on the IO scheduler and handles the result on the main thread. On code 200 the
 * item's status is rewritten and its row refreshed; on any other code the server message is shown
 * and nothing changes.
 */
package com.selveno.bdarticles.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.SavaParam;
import com.selveno.bdarticles.entity.VideoJournaList;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.text.FontTextView;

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
 * Has one view type, whose value is the row layout id.
 */
public class VideoJournaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    /**
     * Held by reference and must be non-null, since getItemCount calls size on it.
     */
    public List<VideoJournaList> reporters;
    public VideoJournaAdapter(Context context,List<VideoJournaList> reporters) {
        this.context = context;
        this.reporters = reporters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the layout id returned by getItemViewType, so it is inflated directly.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder){
            VideoJournaList bdArticleCategory = reporters.get(position);
            ViewHolder holder1 = (ViewHolder) holder;
            // The app logo bitmap is the placeholder until the reporter photo loads.
            com.bumptech.glide.Glide.with(context)
                    .load(bdArticleCategory.getReporterPhoto())
                    .placeholder(new BitmapDrawable(context.getResources(), LogoProvider.getInstance().getLogoBitmap())).into(holder1.avatar);
            holder1.nameText.setText(bdArticleCategory.getReporterName());
            holder1.departmentText.setText(bdArticleCategory.getDepartment());
            // Concatenating with an empty string makes this call setText with text, whatever type
            // the count has.
            holder1.numberText.setText(bdArticleCategory.getArticleCount()+"");
            // Exactly "0" shows the not-followed icon; every other value, including the "-1"
            // written after a follow, shows the followed icon.
            if (bdArticleCategory.getFollowStatus().equals("0")){
                holder1.followButton.setImageResource(R.mipmap.no_follow);
            }else {
                holder1.followButton.setImageResource(R.mipmap.followed);
            }

            holder1.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The status is read from the bound item at click time, so after a successful
                    // toggle the next click goes the other way.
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
        return R.layout.item_video_journa;
    }

    /**
     * Looks up the five row views once per holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public BaseImageView followButton;
        public FontTextView nameText;
        public TextView departmentText;
        public FontTextView numberText;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_header);
            followButton = view.findViewById(R.id.iv_follow);
            nameText = view.findViewById(R.id.tv_name);
            departmentText = view.findViewById(R.id.tv_department);
            numberText = view.findViewById(R.id.tv_number);
        }
    }

    public final void openReporterPage(VideoJournaList bdArticleCategory, View v) {
        // Reporter page URL on the configured host, with the reporter id appended to the hash
        // route.
        String reportUrl = "https://" + AppConfig.getInstance().getUrl() + 
                "/NRpaisss/appindex/#/pages/index/reporter?id=" + bdArticleCategory.getId();

        AppRouter.openLinkAuto(reportUrl, context);
    }

    /**
     * The first argument is the current status string, the second is the item that gets updated,
     * and position is the row to refresh.
     */
    public final void toggleFollow(String bdArticleCategory, VideoJournaList bdArticleCategory1, int position) {
        // Status "0" sends a follow request with the reporter id in a SavaParam body; any other
        // status sends an unfollow by id.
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
                            // Only code 200 counts as success; any other code shows the server
                            // message and leaves the status and icon unchanged.
                            if (result.getCode().intValue() != 200) {
                                ToastUtil.show(result.getMsg());
                                return;
                            }
                            // Writing "-1" shows the followed icon on rebind and makes the next
                            // click unfollow.
                            bdArticleCategory1.setFollowStatus("-1");
                            // 更新绑定的view
                            VideoJournaAdapter.this.notifyItemChanged(position);
                        }
                        @Override
                        public void onFinish() {
                        }
                    });
        } else {
            // Unfollow passes the reporter id straight to the API call rather than in a request
            // body.
            ApiClient apiClient = ApiClient.getInstance(this.context);
            Retrofit retrofit = apiClient.getRetrofit();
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
                            // Back to "0", so the row shows the not-followed icon and the next
                            // click follows again.
                            bdArticleCategory1.setFollowStatus("0");
                            VideoJournaAdapter.this.notifyItemChanged(position);
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
        }
    }
}
