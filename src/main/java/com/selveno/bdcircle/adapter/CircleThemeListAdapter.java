/*
 * Shows circle posts as picture cards in a RecyclerView, with each card's height taken from the
 * post's own media size so that mixed shapes fit a shared column width. The constructor and
 * updateWidth compute one itemWidth for all cards. onBindItemHolder asks getItemHeight for each
 * card's height, then fills in the text, like state and images, and wires the taps. Taps on the
 * user photo or name open the poster's page through AppRouter, while like and card taps go to the
 * optional ThemeClickListener. setData replaces the superclass's dataList and appendData extends
 * it.
 */
package com.selveno.bdcircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdviews.image.CornerImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import screen.ScreenUtil;
import image.ImageLoader;
import app.router.AppRouter;

public class CircleThemeListAdapter extends CircleThemeAdapter {

    public int itemWidth;
    public final Context context;
    public final boolean showLike;
    public final ThemeClickListener listener;

    public CircleThemeListAdapter(Activity activity, boolean showLikes, ThemeClickListener listener) {
        showLike = showLikes;
        context = activity;
        // Subtracts six padding units from the screen width and halves the rest. With a 1080 px
        // screen and 20 px padding, that is (1080 - 120) / 2 = 480 px per card.
        itemWidth = (ScreenUtil.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.circlePadding) * 6) / 2;
        this.listener = listener;
    }

    private void onUserPhotoClick(CircleTheme theme, View view) {
        AppRouter.openMainUrl(context, theme.getUserId());
    }

    private void onUserNameClick(CircleTheme theme, View view) {
        AppRouter.openMainUrl(context, theme.getUserId());
    }

    /**
     * Reports the opposite of the icon's current selected state as the wanted like value. The icon
     * is not flipped here; it changes only when a later bind reads getMyLike again. The cast holds
     * because onCreateItemHolder only ever makes PicViewHolder.
     */
    public final void onLikeClick(CircleTheme theme, RecyclerView.ViewHolder holder, View view) {
        if (listener != null)
            listener.onLikeChanged(theme.getId(), theme.getDivcol(), !((PicViewHolder) holder).like.isSelected());
    }

    private void onItemClick(CircleTheme theme, View view) {
        if (listener != null)
            listener.onItemClicked(theme);
    }

    @Override
    public int getItemLayout(int index) {
        return R.layout.circle_theme_pic_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View view, int viewType) {
        return new PicViewHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder rawHolder, int position) {
        if (rawHolder instanceof PicViewHolder) {
            CircleTheme theme = (CircleTheme) dataList.get(position);
            PicViewHolder holder = (PicViewHolder) rawHolder;
            holder.name.setText(theme.getUserName());
            ViewGroup.LayoutParams params = holder.picture.getLayoutParams();
            // Height is set on every bind because holders are reused for posts of different
            // shapes; without it a card would keep the previous post's height.
            params.height = getItemHeight(theme);
            holder.picture.setLayoutParams(params);
            // Type 2 posts use the video fields: the content as title, a visible play icon and the
            // video cover. Other types prefer the name and fall back to the content when the name
            // is empty.
            if (theme.getType() == 2) {
                holder.title.setText(theme.getContent());
                holder.play.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.isEmpty(theme.getName()))
                    holder.title.setText(theme.getContent());
                else
                    holder.title.setText(theme.getName());
                holder.play.setVisibility(View.GONE);
            }
            if (showLike) {
                holder.like.setVisibility(View.VISIBLE);
                // A getMyLike value of 1 shows the liked state; any other value shows it as not
                // liked.
                holder.like.setSelected(theme.getMyLike() == 1);
            } else {
                holder.like.setVisibility(View.GONE);
            }
            // A type 2 post without a cover falls through to the first entry of its image list,
            // and failing that to the clearing branch.
            if (theme.getType() == 2 && theme.getVideoCover() != null){
                ImageLoader.load(context, theme.getVideoCover(), holder.picture, com.selveno.bdbase.R.mipmap.pic_loading);
            } else if (theme.getImgBean() != null && !theme.getImgBean().isEmpty()) {
                ImageLoader.load(context, theme.getImgBean().get(0), holder.picture, com.selveno.bdbase.R.mipmap.pic_loading);
            } else {
                // A reused holder drops the earlier post's picture and any load still under way.
                Glide.with(context).clear(holder.picture);
                holder.picture.setImageDrawable(null);
            }
            ImageLoader.load(context, theme.getUserPhoto(), holder.head, com.selveno.bdbase.R.mipmap.pic_loading);
            // Listeners are reattached on every bind so that each lambda captures this position's
            // theme rather than the one a recycled holder showed before.
            holder.head.setOnClickListener(v -> onUserPhotoClick(theme, v));
            holder.name.setOnClickListener(v -> onUserNameClick(theme, v));
            holder.like.setOnClickListener(v -> onLikeClick(theme, holder, v));
            holder.itemView.setOnClickListener(v -> onItemClick(theme, v));
        }
    }

    @Override
    public int getDataCount() {
        return dataList.size();
    }

    @Override
    public void appendData(List moreDatas) {
        if (moreDatas == null)
            return;
        dataList.addAll(moreDatas);
        // The insert range starts at the old size. For example, 10 items plus 5 new gives size 15,
        // so items 10 to 14 are announced. An empty list announces a zero-length range.
        this.notifyItemRangeInserted(dataList.size() - moreDatas.size(), moreDatas.size());
    }

    @Override
    public void setData(List refreshDatas) {
        // A null list keeps the current items, while an empty list clears them.
        if (refreshDatas == null) return;
        dataList.clear();
        dataList.addAll(refreshDatas);
        notifyDataSetChanged();
    }

    @Override
    public void updateWidth(int containerWidth) {
        // Uses the constructor's formula with the given container width, then rebinds every item
        // so that card heights follow the new width.
        itemWidth = (containerWidth - context.getResources().getDimensionPixelSize(R.dimen.circlePadding) * 6) / 2;
        notifyDataSetChanged();
    }

    /**
     * Scales the stored media height by itemWidth over the stored width, using integer math that
     * truncates. Video posts read one JSON object and fall back to a 4:3 portrait height; other
     * posts read the first object of a JSON array and fall back to a square. With itemWidth 480, a
     * 720 by 1280 video gives 1280 * 480 / 720 = 853, and the fallback is 480 * 4 / 3 = 640.
     */
    public final int getItemHeight(CircleTheme theme) {
        if (theme.getType() == 2){
            String videoMsg = theme.getVideoMsg();
            if (TextUtils.isEmpty(videoMsg))
                return itemWidth * 4 / 3;
            try {
                JSONObject jsonObject = new JSONObject(videoMsg);
                int imgW = jsonObject.getInt("width");
                int imgH = jsonObject.getInt("height");
                if (imgW == 0)
                    return itemWidth * 4 / 3;
                return imgH * itemWidth / imgW;
            } catch (NoClassDefFoundError | JSONException ignored) {
                return itemWidth * 4 / 3;
            }
        } else {
            String imgMsg = theme.getImgMsg();
            if (imgMsg == null) return itemWidth;
            try {
                JSONArray jsonArray = new JSONArray(imgMsg);
                if (jsonArray.length() == 0) return itemWidth;
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // A missing width or height key makes getInt throw JSONException, which ends in
                // the square fallback.
                int imgW = jsonObject.getInt("width");
                int imgH = jsonObject.getInt("height");
                if (imgW == 0 || imgH == 0)
                    return itemWidth;
                return imgH * itemWidth / imgW;
            } catch (NoClassDefFoundError | JSONException ignored) {
                return itemWidth;
            }
        }
    }

    /**
     * Looks up the card's child views once per inflated layout so that binding needs no lookups.
     */
    public static class PicViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView picture;
        public TextView title;
        public ImageView head;
        public TextView name;
        public ImageView like;
        public ImageView play;

        public PicViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.imgPicture);
            title = itemView.findViewById(R.id.tvTitle);
            head = itemView.findViewById(R.id.imgHead);
            name = itemView.findViewById(R.id.tvName);
            like = itemView.findViewById(R.id.imgLike);
            play = itemView.findViewById(R.id.imgPlay);
        }
    }

    /**
     * Receives the like and card taps. The adapter accepts a null listener and then ignores those
     * taps.
     */
    public interface ThemeClickListener {
        void onLikeChanged(String themeId, String divcol, boolean like);

        void onItemClicked(CircleTheme theme);
    }
}
