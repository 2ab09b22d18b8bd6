/*
 * Callers open the screen through start (a list position, mode and source ordinal) or startWithId
 * (a video id and divcol). initViews picks the item list from that intent, and loadContent then
 * either jumps the pager to the position or fetches the single video and inserts it. Page
 * selection and binding meet through the shared playing index: play records it and starts the
 * holder if one is bound, and onBindViewHolder starts it later otherwise. The loading flag is set
 * in loadMore and cleared in the loader's finish. Every page uses the one player name PLAYER,
 * which the lifecycle methods pause, resume and release.
 */
package com.selveno.bdregioncircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregioncircle.R;
import com.selveno.bdregioncircle.views.player.BottomView;

import java.util.ArrayList;
import java.util.List;

import callback.LoadCallback;
import circle.CircleVideoApi;
import data.CircleDataManager;
import loader.CircleListLoader;
import network.ApiClient;
import player.PlayerManager;
import request.CircleRequests;
import toast.ToastUtil;

/**
 * Region-circle videos full screen, one page each, swiped up and down: the list of the source the
 * screen was opened from (see CircleDataManager.Source), from the tapped position. The shown video
 * plays, with its panel (author, title, place or goods, progress, comments). In mode 1 the next
 * page of the list is loaded when the last videos come up.
 */
public class CircleDetailActivity extends BaseActivity {
    /**
     * Every page's VideoView and BottomView are registered under this one name, so the lifecycle
     * calls below reach the pages' player through this key alone.
     */
    public static final String PLAYER = "circleDetail";

    public ViewPager2 pager;
    public PageAdapter adapter;
    public CircleDataManager.Source source;
    public List<CircleItem> items;
    public int mode;
    public boolean loading;
    /**
     * The adapter position that should be playing. It stays NO_POSITION until a page is selected
     * or the single video arrives, and onResume resumes the player only once it is set.
     */
    public int playing = RecyclerView.NO_POSITION;
    public CircleListLoader loader;

    /**
     * Opens the list of source (a CircleDataManager.Source ordinal) at position; mode 1 loads
     * further pages of it.
     */
    public static void start(Context context, int position, int mode, int source) {
        Intent intent = new Intent(context, CircleDetailActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("position", position);
        intent.putExtra("mode", mode);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /** Opens the one video with the id and divcol. */
    public static void startWithId(Context context, String id, String divcol) {
        Intent intent = new Intent(context, CircleDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("id", id);
        intent.putExtra("divcol", divcol);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_circle_detail);
        pager = findViewById(R.id.circle_detail_pager);
    }

    @Override
    public void initViews() {
        mode = getIntent().getIntExtra("mode", 0);
        // The extra indexes Source.values(), so callers must pass a valid ordinal; a missing extra
        // falls back to the first constant.
        source = CircleDataManager.Source.values()[getIntent().getIntExtra("source", 0)];
        // An id extra means single-video mode: the list starts empty and loadContent fills it.
        // Otherwise the pager shows the list the data manager returns for the source.
        items = getIntent().hasExtra("id") ? new ArrayList<>() : CircleDataManager.getInstance().getList(source);
        adapter = new PageAdapter();
        pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                play(position);
                // In mode 1, reaching one of the last two pages asks for more. For example, with
                // 10 items, selecting position 8 or 9 calls loadMore.
                if (mode == 1 && position >= items.size() - 2) {
                    loadMore();
                }
            }
        });
        loader = new CircleListLoader(new CircleListLoader.Callback() {
            @Override
            public void onSuccess(List list, int page, int total) {
                // The size is taken before addItems, so the notified range starts where the list
                // ended. For example, 10 items plus 5 loaded notifies positions 10 to 14.
                int start = items.size();
                CircleDataManager.getInstance().addItems(list, source);
                // The page counter only advances when results came back, so an empty reply makes
                // the next loadMore ask for the same page again.
                if (!list.isEmpty()) {
                    CircleDataManager.getInstance().setPage(page + 1, source);
                }
                adapter.notifyItemRangeInserted(start, list.size());
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // This runs after both success and error, so a failed request does not block later
                // loadMore calls.
                loading = false;
            }
        }, this, this);
    }

    @Override
    public void loadContent() {
        if (getIntent().hasExtra("id")) {
            CircleVideoApi api = ApiClient.getInstance(this).getRetrofit(false, false).create(CircleVideoApi.class);
            CircleRequests.run(this, this, api.getVideo(getIntent().getStringExtra("id"), getIntent().getStringExtra("divcol")),
                    new LoadCallback<CircleItem>() {
                        @Override
                        public void success(CircleItem data) {
                            items.add(data);
                            // The list was empty, so the video lands at position 0, and play(0)
                            // marks it to start once it is bound.
                            adapter.notifyItemInserted(0);
                            play(0);
                        }

                        @Override
                        public void error(int code, String msg) {
                            ToastUtil.show(msg);
                        }

                        @Override
                        public void finish() {
                        }
                    });
        } else {
            // The tapped position is shown without animation; page selection then drives playback
            // and further loading.
            pager.setCurrentItem(getIntent().getIntExtra("position", 0), false);
        }
    }

    /** Asks for the source's next page, once at a time. */
    public void loadMore() {
        if (!loading) {
            loading = true;
            CircleDataManager data = CircleDataManager.getInstance();
            // Page, type and region are read back from what the data manager stores for this
            // source. The last argument asks for videos under review when the source is EXAMINE.
            loader.load(data.getPage(source), data.getType(source), data.getRegionId(source),
                    source == CircleDataManager.Source.EXAMINE);
        }
    }

    /** Plays the page at position once it is bound (onBindViewHolder plays it otherwise). */
    public void play(int position) {
        playing = position;
        // ViewPager2's first child is its internal RecyclerView, where the holder bound at
        // position is looked up. When none is bound yet, the stored playing index lets
        // onBindViewHolder start the video instead.
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            ((PageHolder) holder).videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerManager.get(PLAYER).pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playing != RecyclerView.NO_POSITION) {
            PlayerManager.get(PLAYER).resume();
        }
    }

    @Override
    public void onDestroy() {
        // The player registered under PLAYER is released for this activity before the base class
        // tears down.
        PlayerManager.release(PLAYER, this);
        super.onDestroy();
    }

    public class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_circle_detail, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            CircleItem item = items.get(position);
            // Each bind builds a fresh BottomView for the item and sets it as the VideoView's
            // control panel. The panel shows a fixed toast when the item reports it is pending
            // review.
            BottomView panel = new BottomView(CircleDetailActivity.this, PLAYER);
            holder.videoView.setName(PLAYER);
            holder.videoView.setControlPanel(panel);
            holder.videoView.setUp(item.getUrl());
            panel.bind(item, pending -> ToastUtil.show("该视频正在审核中"));
            holder.panel = panel;
            // This starts the video when the page became current before its holder was bound.
            if (position == playing) {
                holder.videoView.start();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final VideoView videoView;
        public BottomView panel;

        PageHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.circle_detail_video);
        }
    }
}
