/*
 * Shows pictures in a horizontal AutoPollRecyclerView that appears endless: the adapter reports
 * Integer.MAX_VALUE items and folds each position back onto the list with a modulo. setData stores
 * the list, turns the optional width and height into pixel sizes, and refreshes the adapter. It
 * then jumps to a later position that maps to the first picture and calls start on the list with 1
 * or -1 taken from showIndicator. Tapping a picture opens its link through AppRouter.
 */
package com.selveno.bdelements.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.LinePic;
import com.selveno.bdviews.list.AutoPollRecyclerView;

import java.util.List;

import app.router.AppRouter;
import image.ImageLoader;
import screen.ScreenUtil;

public class PicScrollView extends LinearLayout {

    public Context context;

    public AutoPollRecyclerView picList;
    public PicAdapter adapter;

    public List<LinePic> pics;

    /**
     * setData sets these only for positive inputs, so a later call with 0 keeps the earlier size
     * rather than reverting to the layout size.
     */
    public int itemWidth = 0, itemHeight = 0;//0时按照本来的尺寸显示
    public int spacing;

    public PicScrollView(Context context) {
        this(context, null);
    }

    public PicScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PicScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        View.inflate(context, R.layout.view_pic_scroll, this);
        spacing = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp4);
        picList = findViewById(R.id.pic_scroll_list);
        picList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new PicAdapter();
        picList.setAdapter(adapter);
    }

    public void setData(List<LinePic> data, int showIndicator, int width, int height) {
        pics = data;
        if (width > 0) {
            // Halves the input and treats the result as dp; e.g. width 300 becomes 150dp, which is
            // 450px at density 3.
            itemWidth = ScreenUtil.dp2px(context, width / 2.0f);
        }
        if (height > 0) {
            itemHeight = ScreenUtil.dp2px(context, height / 2.0f);
        }
        adapter.notifyDataSetChanged();
        //滚到下面加一定数量，为了无限滚动效果
        int count = pics.size();
        if (count > 0) {
            // Jumps to count * max(100 / count, 1), always a multiple of count, so the modulo in
            // onBindViewHolder lands on index 0. For example, count 3 gives 33 * 3 = 99, and count
            // 150 gives 100 / 150 = 0, raised to 1, so position 150.
            picList.scrollToPosition(count * Math.max(100 / count, 1));
        }
        // Any showIndicator other than 1 passes -1.
        picList.start(showIndicator == 1 ? 1 : -1);
    }

    public class PicAdapter extends RecyclerView.Adapter<PicViewHolder> {

        @NonNull
        @Override
        public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View pic = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_scroll_item, parent, false);
            return new PicViewHolder(pic);
        }

        @Override
        public void onBindViewHolder(@NonNull final PicViewHolder holder, int position) {
            // pics is non-empty whenever a bind happens, because getItemCount returns 0 for a null
            // or empty list, so the modulo never divides by zero.
            int realPosition = position % pics.size();
            final LinePic pic = pics.get(realPosition);
            ViewGroup.LayoutParams layoutParams = holder.picView.getLayoutParams();
            // A non-positive size leaves the item layout's own width or height untouched.
            if (itemWidth > 0) {
                layoutParams.width = itemWidth;
            }
            if (itemHeight > 0) {
                layoutParams.height = itemHeight;
            }
            ImageLoader.loadRounded(context, pic.getPic(), holder.picView,
                    com.selveno.bdviews.R.drawable.pic_loading_r4, spacing);
            holder.itemView.setOnClickListener(v -> onItemClick(pic, v));
        }

        public final void onItemClick(LinePic pic, View v) {
            AppRouter.openLinkAuto(pic.getLink(), context);
        }

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE items let the list scroll practically without end over a non-empty
            // list.
            return pics == null || pics.isEmpty() ? 0 : Integer.MAX_VALUE;
        }
    }

    public static class PicViewHolder extends RecyclerView.ViewHolder {

        public ImageView picView;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.scroll_pic);
        }
    }

}
