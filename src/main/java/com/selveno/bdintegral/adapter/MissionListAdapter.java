/*
 * Renders each IntegralConfig task as a row with its title, an award figure, a progress
 * description and an optional action button that opens a route. onBindViewHolder takes one config
 * by position and hands it to getAwardText, getDescribeText and getActionLabel. A click goes
 * through onActionClick to getActionUrl and AppRouter. The items list is shared state: it is held
 * by reference, read on every bind and refilled in place by setData, so it must be a mutable list
 * of IntegralConfig objects.
 */
package com.selveno.bdintegral.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdintegral.R;
import com.selveno.bdintegral.data.IntegralManager;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintegral.entity.IntegralCustomAward;

import java.util.List;

import session.UserSession;

import app.router.AppRouter;

public class MissionListAdapter extends RecyclerView.Adapter<MissionListAdapter.ViewHolder> {
    /**
     * Untyped list; each element is cast to IntegralConfig when bound, so any other element type
     * fails with a ClassCastException at bind time.
     */
    public final List items;
    /**
     * Used for the IntegralManager watch-time lookup and for routing action clicks.
     */
    public final Context  context;

    public MissionListAdapter(List items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public final String getAwardText(IntegralConfig integralConfig) {
        // t is the completion count so far; it drives both the list index and the growth formulas
        // below.
        int t = integralConfig.getCompleteNum(),
                award = integralConfig.getAward();

        if (integralConfig.getIntegralList() != null) {
            // When an explicit award list exists it wins over growType, and the index is capped at
            // toplimit - 1 (or at the list's last entry when toplimit is not positive) so the last
            // entry keeps showing once the count reaches the cap. For
            // example, toplimit 5 and completeNum 7 read index 4.
            int cap = integralConfig.getToplimit() > 0 ? integralConfig.getToplimit() : integralConfig.getIntegralList().size();
            return integralConfig.getIntegralList().get(Math.min(t, cap -1));
        }

        // Without a list, growType decides how the base award grows with t; any growType other
        // than 1, 2 or 3 shows the base award unchanged.
        switch (integralConfig.getGrowType()) {
            case 1:  //递增积分
                // Linear growth: award 10, growNum 2 and t 3 give 10 + 3 * 2 = 16.
                award += t * integralConfig.getGrowNum();
                break;
            case 2:
                // Geometric growth by repeated multiplication: award 10, growNum 2 and t 3 give 10
                // * 2 * 2 * 2 = 80; int arithmetic wraps silently past its range.
                for (int j = 0; j < t; j++) {
                    award *= integralConfig.getGrowNum();
                }
                break;
            case 3:
                //自定义积分
                IntegralCustomAward nextAward = integralConfig.getNextAward();
                // A missing next award shows as 0 rather than the base award.
                award = (nextAward == null ? 0 : nextAward.getAward());
                break;
        }
        return award + "";
    }

    public final String getDescribeText(IntegralConfig integralConfig) {
        // Period codes 0, 1 and 2 pick the per-period word used in the limit clause; any other
        // code leaves it empty.
        String periodString = "";
        switch (integralConfig.getPeriod()) {
            case 0:
                periodString = "每日";
                break;
            case 1:
                periodString = "每周";
                break;
            case 2:
                periodString = "每月";
                break;
        }

        // The limit clause is appended only for a positive toplimit; zero or negative shows no
        // cap.
        boolean hasLimit = integralConfig.getToplimit() > 0;
        StringBuilder stringBuilder = new StringBuilder();

        // Each type code picks its own wording and unit; a code with no case returns an empty
        // string.
        switch (integralConfig.getType()) {
            case 2:
                stringBuilder.append("已阅读").append(integralConfig.getCompleteNum()).append("篇文章").append(hasLimit ? ("，" + periodString + "上限" + integralConfig.getToplimit() + "篇") : "");
                break;
            case 3:
                stringBuilder.append("已收藏").append(integralConfig.getCompleteNum()).append("篇文章").append(hasLimit ? ("，" + periodString + "上限" + integralConfig.getToplimit() + "篇") : "");
                break;
            case 4:
                stringBuilder.append("已分享").append(integralConfig.getCompleteNum()).append("篇文章").append(hasLimit ? ("，" + periodString + "上限" + integralConfig.getToplimit() + "篇") : "");
                break;
            case 5:
                stringBuilder.append("已邀请").append(integralConfig.getCompleteNum()).append("人").append(hasLimit ? ("，" + periodString + "上限" + integralConfig.getToplimit() + "人") : "");
                break;
            case 6:
                stringBuilder.append("已发表").append(integralConfig.getCompleteNum()).append("个主题").append(hasLimit ? ("，" + periodString + "上限" + integralConfig.getToplimit() + "个") : "");
                break;
            case 7:
                stringBuilder.append("已发表").append(integralConfig.getCompleteNum()).append("个回复").append(hasLimit ? ("，" + periodString + "上限" + integralConfig.getToplimit() + "个") : "");
                break;
            case 8:
                stringBuilder.append("已点赞").append(integralConfig.getCompleteNum()).append("次").append(hasLimit ? ("，" + periodString + "上限" + integralConfig.getToplimit() + "次") : "");
                break;
            case 9:
                stringBuilder.append("已关注").append(integralConfig.getCompleteNum()).append("人").append(hasLimit ? ("，" + periodString + "上限" + integralConfig.getToplimit() + "人") : "");
                break;
            case 10:
                // The quiz type reads award as points per correct answer and growNum as the
                // perfect-score multiplier, ignoring completeNum and toplimit.
                stringBuilder.append("每答对一题（").append(integralConfig.getAward()).append("）分，全对积分（").append(integralConfig.getGrowNum()).append("）倍");
                break;
            case 11:
                stringBuilder.append("已发表").append(integralConfig.getCompleteNum()).append("个评论").append(hasLimit ? ("，" + periodString + "上限" + integralConfig.getToplimit() + "个") : "");
                break;
            case 12:
                IntegralCustomAward customAward = integralConfig.getNextAward();
                // Watched time for the config's period is fetched from the IntegralManager
                // singleton on every bind and rendered by formatDuration, which reads it as
                // seconds.
                int total = IntegralManager.getInstance(context).getWatchTime(integralConfig.getPeriod());
                stringBuilder.append("已观看").append(formatDuration(total));
                if (customAward != null) {
                    // The remaining time is clamped at zero so a passed threshold never shows
                    // negative; awardTime 600 and total 450 leave 150, shown as 2分钟30秒.
                    stringBuilder.append("，再观看").append(formatDuration(Math.max((customAward.getAwardTime() - total), 0))).append("可获得").append(customAward.getAward()).append("积分");
                } else {
                    stringBuilder.append("，任务已全部完成");
                }
                break;
        }
        return stringBuilder.toString();
    }

    public final String getActionUrl(IntegralConfig integralConfig) {
        // A non-empty quickUrl overrides the per-type defaults; the fallback routes are used only
        // when it is null or empty.
        if (TextUtils.isEmpty(integralConfig.getQuickUrl())) {
            switch (integralConfig.getType()) {
                case 2:
                case 3:
                case 4:
                    return "bdy://main?tab=1";
                case 5:
                    return "bdy://invite";
                case 6:
                case 8:
                case 9:
                    // Types 6, 8 and 9 go to the community tab only when the session enables it,
                    // otherwise to the same tab the reading types use.
                    if (UserSession.getInstance().isCommunityEnabled()) {
                        return "bdy://main?tab=7";
                    } else {
                        return "bdy://main?tab=1";
                    }
                case 7:
                case 11:
                    // Types 7 and 11 also need comments enabled in the session, a stricter check
                    // than types 6, 8 and 9.
                    if (UserSession.getInstance().isCommunityEnabled() && UserSession.getInstance().isCommentEnabled()) {
                        return "bdy://main?tab=7";
                    } else {
                        return "bdy://main?tab=1";
                    }
                case 10:
                    if (integralConfig.getQuickUrl() != null) {
                        return integralConfig.getQuickUrl();
                    }
                    break;
                case 12:
                    return "bdy://main?tab=1";
            }
            // Unknown types fall through to an empty string, which is still handed to the router
            // on click.
            return "";
        }
        return integralConfig.getQuickUrl();
    }

    public final String getActionLabel(IntegralConfig integralConfig) {
        // Returning null tells onBindViewHolder to hide the action button, so only the types
        // listed here get a visible button.
        switch (integralConfig.getType()) {
            case 2:
                return "去阅读";
            case 3:
                return "去收藏";
            case 4:
                return "去分享";
            case 5:
                return "去邀请";
            case 6:
            case 7:
            case 11:
                return "去发表";
            case 8:
                return "去点赞";
            case 9:
                return "去关注";
            case 10:
                return "去答题";
            case 12:
                return "去观看";
            default:
                return null;
        }
    }

    public final void onActionClick(IntegralConfig integralConfig, View view) {
        // The route is recomputed from the config and the current session at click time, not when
        // the row was bound.
        AppRouter.openLinkAuto(getActionUrl(integralConfig), context);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        IntegralConfig integralConfig = (IntegralConfig) items.get(position);

        holder.titleView.setText(integralConfig.getTitle());
        holder.integralView.setText(getAwardText(integralConfig));
        holder.describeView.setText(getDescribeText(integralConfig));

        String actionText = getActionLabel(integralConfig);

        // Both branches set visibility because holders are recycled; without the GONE branch a
        // reused row would keep the previous item's button.
        if (actionText != null) {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setText(actionText);
            // The lambda captures this row's config and each rebind replaces the listener, so a
            // recycled holder opens only its current item's route.
            holder.actionView.setOnClickListener(v -> MissionListAdapter.this.onActionClick(integralConfig, v));
        } else {
            holder.actionView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds; the bounds are strict, so 60
     * shows 60秒, 3600 shows 60分钟0秒 and 3725 shows 1小时2分钟5秒.
     */
    public final String formatDuration(int l) {
        StringBuilder stringBuilder = new StringBuilder();
        if (l > 3600) {
            stringBuilder.append(l / 3600).append("小时");
            int r = l % 3600;
            stringBuilder.append(r / 60).append("分钟");
            stringBuilder.append(r % 60).append("秒");
        } else if (l > 60) {
            stringBuilder.append(l / 60).append("分钟");
            stringBuilder.append(l % 60).append("秒");
        } else {
            stringBuilder.append(l).append("秒");
        }
        return stringBuilder.toString();
    }

    /**
     * refresh 刷新
     *
     * @param integralConfigs
     */
    public void setData(List<IntegralConfig> integralConfigs) {
        // Refills the existing list instead of swapping the reference, then redraws every row; the
        // constructor's list must therefore support clear and addAll.
        items.clear();
        items.addAll(integralConfigs);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, integralView, describeView, actionView;

        /**
         * Looks up the four text views once per inflated row so binding does not search the view
         * tree again.
         */
        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.mission_title);
            integralView = view.findViewById(R.id.mission_integral);
            describeView = view.findViewById(R.id.mission_describe);
            actionView = view.findViewById(R.id.mission_action);
        }
    }
}
