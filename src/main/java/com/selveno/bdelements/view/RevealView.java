/*
 * Builds a panel with a count, two action buttons and a horizontal list of media icons. init
 * inflates the layout, points both buttons at this view's onClick, sets up the list and
 * immediately requests the count. Only the success callback writes the count into countView; error
 * and finish are empty, so on failure the text stays as laid out. Each button opens its page URL
 * when AccountManager reports a login, otherwise AppRouter.openCommunityWeb. setData shows or
 * hides the media title and list together, and the adapter gives the first and last items 12dp
 * outer margins.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.IconItem;
import com.selveno.bdelements.entity.LivelihoodCount;
import com.selveno.bdviews.image.BaseImageView;

import screen.ScreenUtil;

import request.LivelihoodCountRequest;

import java.util.List;

import app.router.AppRouter;
import account.AccountManager;
import config.AppConfig;
import callback.LoadCallback;
import image.ImageLoader;

public class RevealView extends LinearLayout implements View.OnClickListener {

    public Context context;

    public TextView countView;
    public RecyclerView mediaList;
    public LinearLayout mediaTitle;
    public TextView revealButton;
    public TextView approveButton;

    public List<IconItem> items;
    public MediaAdapter adapter;

    /**
     * Both URLs are built when the instance is created, before init runs, so AppConfig must
     * already hold its URL; they differ only in the type value, 0 here and 1 below.
     */
    public final String revealUrl = "bdyProgram://" + AppConfig.getInstance().getUrl() + "/pages/livelihood-h5/#/pages/index/index?type=0";//爆料
    public final String approveUrl = "bdyProgram://" + AppConfig.getInstance().getUrl() + "/pages/livelihood-h5/#/pages/index/index?type=1";//求证

    /**
     * Created on the first loadCount and reused afterwards, so every later call runs load on the
     * same request and callback.
     */
    public LivelihoodCountRequest countLoader;

    public RevealView(Context context) {
        this(context, null);
    }

    public RevealView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RevealView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_reveal, this);
        countView = findViewById(R.id.reveal_material_num);
        mediaList = findViewById(R.id.reveal_medias);
        mediaTitle = findViewById(R.id.reveal_media_title);
        revealButton = findViewById(R.id.reveal);
        approveButton = findViewById(R.id.approve);
        revealButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        mediaList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new MediaAdapter();
        mediaList.setAdapter(adapter);

        // The count is requested as soon as the view is built, independent of setData.
        loadCount();
    }

    /**
     * Calling this again refreshes the count by rerunning the existing request.
     */
    public final void loadCount() {
        if (countLoader == null) {
            LoadCallback<LivelihoodCount> callback = new LoadCallback<LivelihoodCount>() {
                @Override
                public void success(LivelihoodCount data) {
                    showCount(data);
                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {

                }
            };
            countLoader = new LivelihoodCountRequest(context, null, callback);
        }
        countLoader.load();
    }

    private void showCount(LivelihoodCount data) {
        // Concatenating with "" turns whatever getCount returns into its string form for the
        // TextView.
        countView.setText(data.getCount() + "");
    }

    @Override
    public void onClick(View v) {
        // The buttons are matched by identity, and the login check runs on every tap; any other
        // view falls through with no action.
        if (v == revealButton) {
            if (!AccountManager.getInstance(context).isLogin()) {
                AppRouter.openCommunityWeb(context);
                return;
            }
            AppRouter.openLinkAuto(revealUrl, context);
        } else if (v == approveButton) {
            if (!AccountManager.getInstance(context).isLogin()) {
                AppRouter.openCommunityWeb(context);
                return;
            }
            AppRouter.openLinkAuto(approveUrl, context);
        }
    }

    public void setData(List<IconItem> data) {
        // null or empty hides both parts but leaves the old items and does not notify the adapter.
        if (data == null || data.isEmpty()) {
            mediaTitle.setVisibility(GONE);
            mediaList.setVisibility(GONE);
        } else {
            mediaTitle.setVisibility(VISIBLE);
            mediaList.setVisibility(VISIBLE);
            items = data;
            adapter.notifyDataSetChanged();
        }
    }

    public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> {

        @NonNull
        @Override
        public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reveal_medias_item, parent, false);
            return new MediaViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
            final IconItem item = items.get(position);
            // The cast holds only when the container's params come from the RecyclerView, as they
            // do for the root of the item view.
            MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.container.getLayoutParams();
            // Edge items get 12dp outer margins, and every other position restores the layout's
            // own margins so a recycled holder loses an earlier edge margin. A single item gets
            // both edges.
            if (position == 0) {
                layoutParams.leftMargin = ScreenUtil.dp2px(context, 12);
            } else {
                layoutParams.leftMargin = holder.baseLeftMargin;
            }
            if (position == items.size() - 1) {
                layoutParams.rightMargin = ScreenUtil.dp2px(context, 12);
            } else {
                layoutParams.rightMargin = holder.baseRightMargin;
            }
            holder.name.setText(item.getTitle());
            ImageLoader.load(context, item.getIcon(), holder.icon,
                    com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            holder.container.setOnClickListener(v -> onItemClick(item, v));
        }

        private void onItemClick(IconItem item, View v) {
            AppRouter.openLinkAuto(item.getLink(), context);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView icon;
        public TextView name;
        public LinearLayout container;
        /**
         * Read once per holder from the inflated layout so that onBindViewHolder can undo the 12dp
         * edge margins on reuse.
         */
        private final int baseLeftMargin;
        private final int baseRightMargin;

        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.reveal_media_icon);
            name = itemView.findViewById(R.id.reveal_media_name);
            container = itemView.findViewById(R.id.reveal_media_container);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            baseLeftMargin = params.leftMargin;
            baseRightMargin = params.rightMargin;
        }
    }
}
