/*
 * Builds a horizontal strip with a header image at position 0 and circle video cards after it.
 * Data comes from CircleListLoader when loadData is called, and the view hides itself if the
 * loader finishes with no items. Pulling the strip left past 50dp vibrates, then opens a main page
 * tab after 300ms. Tapping a video passes the whole list to the shared CircleDataManager, then
 * opens CircleDetailActivity at that item.
 */
package com.selveno.bdregioncircle.views.elements;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregioncircle.R;
import com.selveno.bdregioncircle.activity.CircleDetailActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.life.LifeLinearLayout;
import com.selveno.bdviews.others.LoadHorizontalLayout;

import loader.CircleListLoader;

import data.CircleDataManager;

import recycler.RecyclerViewUtil;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import image.ImageLoader;
import screen.ScreenUtil;

/**
 * 带头部图片的横向视频滚动展示
 */
public class CircleVideoScrollView extends LifeLinearLayout {

    public Context context;
    public RecyclerView recyclerView;
    public LoadHorizontalLayout loadLayout;
    public VideoAdapter adapter;
    public CircleDataManager dataManager;
    public CircleListLoader loader;
    public View loadLine;
    public TextView loadText;
    public String headerImage;
    /**
     * Shared between the loader callback, which fills it, and VideoAdapter, which reads it with a
     * one-slot offset for the header.
     */
    public List items;
    public String headerTitle;
    public String tabKey;
    public int position;
    public CircleVideoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleVideoScrollView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 加载数据
     *
     * @param headerImage 头部宣传的图片
     */
    public void loadData(int position, String headerImage, String headerTitle, String tabKey) {
        // Header fields are stored before the load so the header can bind from them.
        this.headerImage = headerImage;
        this.headerTitle = headerTitle;
        this.tabKey = tabKey;
        this.position= position;
        // Always asks for the first page, passing the strip's position to the loader.
        loader.load(1, position);
    }

    /**
     * 初始化页面
     *
     * @param context 上下文
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.element_circle_video_scroll, this);
        this.context = context;
        loadLayout = findViewById(R.id.scroll_circle_video_load);
        recyclerView = findViewById(R.id.scroll_circle_video_list);
        loadLine = findViewById(R.id.scroll_circle_load_line);
        loadText = findViewById(R.id.scroll_circle_load_text);

        // Created before the adapter, which reads it as soon as it is attached.
        items = new ArrayList();
        adapter = new VideoAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        RecyclerViewUtil.setup(recyclerView, ScreenUtil.dp2px(context, 100));

        // Both the hint text and the line are registered, so both move while the list is being
        // dragged.
        loadLayout.setMoveViews(loadText);
        loadLayout.setMoveViews(loadLine);
        // Distance, 50dp, that the pull has to pass before release triggers a load.
        loadLayout.setDragWidth(ScreenUtil.dp2px(context,50));
        loadLayout.setOnPullToLeftListener(new LoadHorizontalLayout.OnPullToLeftListener() {
            @Override
            public void onPull() {
                loadText.setText("左滑查看更多");
            }

            @Override
            public void onReleaseToLoad() {
                loadText.setText("松开查看更多");
            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onLoad() {
                //触发操作
                //做一点震动反馈,300毫秒
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 300ms as feedback before the page opens.
                vibrator.vibrate(300);

                // Waits 300ms, then resets the hint text and the pull layout so the next pull
                // starts over.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //延迟300毫秒后打开主页
                        openMainTab();
                        loadText.setText("左滑查看更多");
                        loadLayout.reset();
                    }
                }, 300);
            }
        });

        //设置数据加载
        dataManager = CircleDataManager.getInstance();
        loader = new CircleListLoader(new CircleListLoader.Callback() {
            @Override
            public void onSuccess(List items, int page, int total) {
                // Replaces the list instead of adding to it; page and total are not used.
                CircleVideoScrollView.this.items.clear();
                CircleVideoScrollView.this.items.addAll(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(int error, String msg) {

            }

            @Override
            public void finish() {
                // If the list is empty when the loader finishes, the whole strip is hidden.
                if (CircleVideoScrollView.this.items.size() == 0) {
                    setVisibility(GONE);
                }
            }
        }, this, context);
    }

    /**
     * 打开主页面的对应tab
     */
    private void openMainTab() {
        adapter.notifyDataSetChanged();
        // Opens a fixed in-app link through AppRouter.
        AppRouter.openLinkAuto("bdy://main?tab=6&sel=0" ,context);
    }


    public class VideoAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemViewType(int position) {
            // Layout ids are used as view types, so onCreateViewHolder can inflate the type it is
            // given directly.
            if (position == 0) {
                return R.layout.item_image;
            }
            return R.layout.item_view_circle_video;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType, parent, false);

            if (viewType == R.layout.item_image) {
                return new HeaderViewHolder(view);
            } else {
                return new VideoViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Position 0 is the header, and every other position is a video card.
            if (holder instanceof HeaderViewHolder) {
                //加载头部图片
                ImageLoader.load(context, headerImage, ((HeaderViewHolder) holder).image);
            } else if (holder instanceof VideoViewHolder) {
                //如果是item视图正常加载
                final CircleItem item = (CircleItem) items.get(position - 1);
                ImageLoader.load(context, item.getVideoCover(), ((VideoViewHolder) holder).cover);

                // Only null is checked; an empty name shows as blank text either way.
                if (item.getRegionName() != null) {
                    ((VideoViewHolder) holder).title.setText(item.getRegionName());
                } else {
                    ((VideoViewHolder) holder).title.setText("");
                }

                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击后需要做相应的详情打开操作
                        dataManager.setList(items, CircleDataManager.Source.SCROLL);
                        dataManager.setPage(2, CircleDataManager.Source.SCROLL);
                        // Subtracting 1 removes the header slot: the first video at adapter
                        // position 1 becomes list index 0.
                        CircleDetailActivity.start(context, holder.getAdapterPosition() - 1, 1, 3);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the header, so the count is 1 even with no items until finish
            // hides the view.
            return items.size() + 1;
        }
    }


    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public CornerImageView cover;
        public TextView title;

        public VideoViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.region);
        }
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public BaseImageView image;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
