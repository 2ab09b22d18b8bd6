/*
 * Shows a group of broadcast channels as a list under a 16:9 cover image and starts playback of
 * the channel the user picks. The group id from the page config is passed to the domain loader.
 * Loaded domains fill the adapter, and the first domain's image becomes the cover. Tapping a row
 * goes through selectDomain, which checks overlay permission, records the choice and asks the play
 * URL loader for an address; that loader's callback opens the player and sets the live or replay
 * tag. PlayingEvent posts, delivered on the main thread, keep the highlighted row in step with
 * what is playing, and a one-thread scheduler reports scroll idleness every second.
 */
package com.selveno.bdlive.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import loader.DomainLoader;
import loader.PlayUrlLoader;

import image.ImageLoader;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.PlayableUrl;
import com.selveno.bdviews.apng.APNGDrawable;
import com.selveno.bdviews.function.PermissionFirstView;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;

import app.live.LiveConfig;
import app.router.AppRouter;

import event.PlayingEvent;

import floating.FloatWindowManager;

import screen.ScreenUtil;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播
 */
public class BroadcastFragment2 extends PageFragment implements View.OnClickListener {
    /**
     * 封面
     */
    public CornerImageView coverImage;
    public RecyclerView domainList;
    /**
     * Null until initData; doPlayingEvent checks for that, while the domain loader callback and
     * selectDomain assume it already exists.
     */
    public DomainAdapter adapter;
    /**
     * Animated live tag shared by every live reply to tagImage; released in onDestroy.
     */
    public APNGDrawable liveDrawable;
    public BaseImageView tagImage;
    /**
     * Shown by hasOverlayPermission whenever the app cannot draw overlays, and hidden again once
     * permission is present or the confirm button is tapped.
     */
    public PermissionFirstView overlayPermissionView;
    /**
     * 播放地址加载器
     */
    public PlayUrlLoader playUrlLoader;
    /**
     * Runs pollRefresh on its own thread; stopped with shutdownNow in onDestroy.
     */
    public ScheduledExecutorService scheduler;
    /**
     * Written on the main thread by the scroll listener and read on the scheduler thread, hence
     * volatile.
     */
    public volatile long lastScrollTime;

    @Override
    public int getLayout() {
        return R.layout.fragment_broadcast2;
    }

    public static BroadcastFragment2 newInstance(Bundle data) {
        BroadcastFragment2 frag = new BroadcastFragment2();
        frag.setArguments(data);
        return frag;
    }

    /**
     * Taken from the "groupId" key of pageConfig and passed to DomainLoader as is; stays null if
     * the config is missing or the key cannot be read.
     */
    public String groupId;

    /**
     * 域名列表
     */
    public List domains;
    /**
     * 当前播放域名
     */
    public Domain currentDomain;
    /**
     * 最近选中的域名
     */
    public Domain lastDomain;
    /**
     * 域名列表加载器
     */
    public DomainLoader domainLoader;

    @Override
    public void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);

        // The guard matters because EventBus rejects a second registration of the same subscriber;
        // the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (pageConfig != null) {
            try {
                JSONObject jo = new JSONObject(pageConfig);
                // A parse error or a missing key is swallowed, leaving groupId null.
                groupId = jo.getString("groupId");
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Only type 1 events select a domain, matched by id against the loaded list. Any other type,
     * an unknown id, or a list not yet loaded sets currentDomain to null, which clears the
     * highlighted row and leaves the cover as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(PlayingEvent playingEvent) {
        Domain currentDomain = null;
        if (playingEvent.getType() == 1 && domains != null) {
            for (Object item : domains) {
                Domain domain = (Domain) item;
                if (domain.getId().equals(playingEvent.getId())) {
                    currentDomain = domain;
                    break;
                }
            }
        }

        this.currentDomain = currentDomain;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (currentDomain == null) {
            return;
        }

        loadCover(currentDomain);
    }

    @Override
    public void initListener() {

    }

    /**
     * 加载域名列表
     */
    public final void loadDomains() {
        if (domainLoader == null) {
            // The loader is built once and reused, so later calls only issue a new load with the
            // current groupId.
            domainLoader = new DomainLoader(activity, this, new DomainLoader.Callback() {
                @Override
                public void onDomains(List domains) {
                    // A null or empty result keeps the previous list and cover. A non-empty one
                    // replaces the list and shows the first domain's image but leaves
                    // currentDomain alone, so its row stays highlighted only if that same object
                    // is in the new list.
                    if (domains != null && !domains.isEmpty()) {
                        BroadcastFragment2.this.domains = domains;
                        adapter.notifyDataSetChanged();
                        loadCover((Domain) domains.get(0));
                    }
                }

                @Override
                public void error(int code, String message) {

                }

                @Override
                public void finish() {

                }
            });
        }
        domainLoader.load(groupId);
    }

    @Override
    public void initData() {
        super.initData();
        // One animated asset is reused for every live tag and released in onDestroy.
        liveDrawable = APNGDrawable.fromAsset(activity, "living.png");

        overlayPermissionView.setMessage("请开启悬浮窗权限，以在退出页面后使用悬浮窗继续播放");
        // Confirming leaves the page for the system overlay settings; the next selectDomain checks
        // the permission again.
        overlayPermissionView.setOnConfirmClickListener(() -> onPermissionConfirmed());

        // The cover spans the screen width minus the dp24 margin at a 16:9 ratio; for example, a
        // 1008px width gives 1008 * 9 / 16 = 567px of height.
        int width = (int) (ScreenUtil.getScreenWidth(activity) - getResources().getDimension(com.selveno.bdviews.R.dimen.dp24));
        int height = (int) (width * 9f / 16f);
        coverImage.getLayoutParams().height = height;

        adapter = new DomainAdapter();
        domainList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        domainList.setLayoutManager(layoutManager);

        // 启动计时器
        lastScrollTime = System.currentTimeMillis();
        // Single-thread scheduler: the first check runs one second after start, and each later one
        // runs a second after the previous one ends.
        scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleWithFixedDelay(() -> pollRefresh(), 1L, 1L, TimeUnit.SECONDS);

        // Every scroll step refreshes lastScrollTime and reports scrolling right away; the
        // matching stop report comes later from pollRefresh.
        domainList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastScrollTime = System.currentTimeMillis();
                if (autoRefresher != null) {
                    autoRefresher.onScrollStateChanged(true, BroadcastFragment2.this);
                }
            }
        });

        // Must come after the adapter setup, since the loader callback calls notifyDataSetChanged
        // on adapter.
        loadDomains();

        coverImage.setOnClickListener(this);
    }

    @Override
    public void initViews(View pageView) {
        coverImage = (CornerImageView) pageView.findViewById(R.id.broadcast_cover);
        domainList = (RecyclerView) pageView.findViewById(R.id.broadcast_list);
        overlayPermissionView = pageView.findViewById(R.id.permission_first_view);
        tagImage = pageView.findViewById(R.id.broadcast_tag);
    }

    @Override
    public void setInMain(boolean isInMain) {
        super.setInMain(isInMain);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Opens the best known domain in this order: the one playing, the last one tapped, then
        // the first in the list. With none of these, the tap does nothing.
        if (v == coverImage) {
            if (currentDomain != null) {
                LiveConfig.openDomain(currentDomain, null, activity, true);
            } else if (lastDomain != null) {
                LiveConfig.openDomain(lastDomain, null, activity, true);
            } else {
                if (domains != null && !domains.isEmpty()) {
                    LiveConfig.openDomain((Domain) domains.get(0), null, activity, true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (scheduler != null) {
            // Stops the polling, so the scroll state is not reported after destroy.
            scheduler.shutdownNow();
        }

        if (liveDrawable != null) {
            liveDrawable.release();
        }

        if (domainList != null) {
            domainList.setAdapter(null);
            domainList.destroyDrawingCache();
        }
    }

    /**
     * Called with force true from row taps. It loads the cover and remembers the domain before any
     * check, so the cover click can open it even when playback does not start. Without overlay
     * permission it stops after showing the permission prompt. The pull field must be JSON with an
     * "m3u8" key, otherwise a toast is shown and nothing plays. Playback starts only while the
     * page is visible and resumed, and a showing float window blocks it unless force is set.
     */
    public final void selectDomain(Domain domain, boolean force) {
        if (domain == null) {
            return;
        }

        loadCover(domain);

        lastDomain = domain;

        if (hasOverlayPermission()) {
            String pull = domain.getPull();
            String m3u8 = null;
            try {
                JSONObject jo = new JSONObject(pull);
                m3u8 = jo.getString("m3u8");
            } catch (JSONException e) {
                ToastUtil.show("获取播放地址失败");
                return;
            }

            if (isVisible() && isResumed()) {
                if (FloatWindowManager.getInstance().isShowing()) {
                    if (!force) {
                        return;
                    }
                }

                // Set before the request so that the URL callback, which only accepts answers for
                // currentDomain, recognizes this one.
                currentDomain = domain;

                adapter.notifyDataSetChanged();

                startPlayback(domain.getId(), force);
            }
        }
    }

    private void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Besides returning the answer, it toggles the permission prompt, so each call also updates
     * what the user sees.
     */
    private boolean hasOverlayPermission() {
        if (!Settings.canDrawOverlays(activity)) {
            overlayPermissionView.setVisibility(android.view.View.VISIBLE);
            return false;
        }
        overlayPermissionView.setVisibility(android.view.View.GONE);
        return true;
    }

    /**
     * 启动播放
     *
     * @param domainId 域名ID
     * @param force    是否强制切换
     */
    private void startPlayback(String domainId, boolean force) {
        // Built once; later calls reuse the same callback and only start a new load.
        if (playUrlLoader == null) {
            playUrlLoader = new PlayUrlLoader(activity, this, new PlayUrlLoader.Callback() {

                @Override
                public void onPlayUrl(PlayableUrl o, String domainId, boolean isReplay) {
                    if(o == null) {
                        return;
                    }

                    String m3u8 = null;

                    // 检查域名是否匹配及页面是否可见
                    if (currentDomain == null || !domainId.equals(currentDomain.getId()) || !isVisible() || isHidden()) {
                        // A reply for a domain the user has since moved away from is dropped here,
                        // because currentDomain is reassigned on every tap and on every
                        // PlayingEvent.
                        return;
                    }

                    if (!isResumed()) {
                        return;
                    }

                    // A body starting with "{" is read as JSON holding the "m3u8" address, so
                    // {"m3u8":"a.m3u8"} yields a.m3u8; any other text is used as the address
                    // itself.
                    if(o.getPlayableUrl().startsWith("{")) {
                        // 处理JSON格式URL
                        try {
                            JSONObject jo = new JSONObject(o.getPlayableUrl());
                            m3u8 = jo.getString("m3u8");
                        } catch (JSONException e) {
                            ToastUtil.show("获取播放地址失败");
                            return;
                        }
                    } else {
                        // 直接使用URL地址
                        m3u8 = o.getPlayableUrl();
                    }

                    // 更新 currentDomain 的 programName
                    currentDomain.setProgramName(o.getProgramName());

                    // 打开播放
                    AppRouter.openArticleByDomain(activity, currentDomain, m3u8, 0L, "live".equals(o.getPlayableType()));

                    // 更新UI状态
                    if("live".equals(o.getPlayableType())){
                        // A live reply shows the shared animated tag and a replay shows a still
                        // image. Any other type hides the tag but keeps its space.
                        tagImage.setImageDrawable(liveDrawable);
                        tagImage.setVisibility(android.view.View.VISIBLE);
                    } else if("replay".equals(o.getPlayableType())){
                        tagImage.setImageResource(R.mipmap.tv_tag_review);
                        tagImage.setVisibility(android.view.View.VISIBLE);
                    } else{
                        tagImage.setVisibility(android.view.View.INVISIBLE);
                    }
                }

                @Override
                public void error(int code, String message) {
                }

                @Override
                public void finish() {
                }
            });
        }
        // The force flag is passed to the loader together with the id that the callback later
        // checks against currentDomain.
        playUrlLoader.load(domainId, force);
    }

    private void onPermissionConfirmed() {
        // 用户点击了确定按钮，先跳转设置
        openOverlaySettings(activity);
        // The prompt is hidden after leaving for settings; if permission is still missing, the
        // next selectDomain shows it again.
        overlayPermissionView.setVisibility(android.view.View.GONE);
    }

    /**
     * Prefers the domain's back image, then its cover, then the loading placeholder; both image
     * loads use the placeholder while loading and on error.
     */
    public final void loadCover(Domain domain) {
        if (domain == null) {
            return;
        }
        if (domain.getBack() != null) {
            ImageLoader.load(activity, domain.getBack(), coverImage, R.mipmap.pic_loading, R.mipmap.pic_loading);
        } else if (domain.getCover() != null) {
            ImageLoader.load(activity, domain.getCover(), coverImage, R.mipmap.pic_loading, R.mipmap.pic_loading);
        } else {
            coverImage.setImageResource(R.mipmap.pic_loading);
        }
    }

    /**
     * Runs on the scheduler thread, not the main thread. Once two seconds pass without a scroll,
     * it reports a stop on every tick: a last scroll at 10.0s gives reports at about 12.x s, 13.x
     * s and so on until the next scroll.
     */
    private void pollRefresh() {
        // 超过2秒未滑动则通知停止滑动
        if ((System.currentTimeMillis() - lastScrollTime) > 2000L) {
            if (autoRefresher != null) {
                autoRefresher.onScrollStateChanged(false, this);
            }
        }
    }

    /**
     * Reads the fragment's domains and currentDomain directly, so callers must notify it after
     * changing either one.
     */
    public class DomainAdapter extends RecyclerView.Adapter {

        @Override
        public DomainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(activity, R.layout.broadcast2_domain_item, null);
            DomainViewHolder viewHolder = new DomainViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((DomainViewHolder) holder, position);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            recycleItem((DomainViewHolder) holder);
        }

        /**
         * The row highlight uses reference equality with currentDomain, so a domain counts as
         * playing only when it is the very object held in domains. The playing animation is
         * created on demand for each holder and kept until the row is recycled.
         */
        public void bindItem(DomainViewHolder holder, int pos) {
            Domain domain = (Domain) domains.get(pos);
            ImageLoader.load(activity, domain.getCover(), holder.coverView, R.mipmap.pic_loading, R.mipmap.pic_loading);
            holder.nameText.setText(domain.getShowName());
            String progName = domain.getProgramName();
            if(TextUtils.isEmpty(progName)) {
                holder.descText.setText("暂无播放节目");
            } else {
                holder.descText.setText(progName);
            }

            holder.iconView.setVisibility(domain == currentDomain ? android.view.View.VISIBLE : android.view.View.GONE);
            if(domain == currentDomain){
                if(holder.playingIcon == null) {
                    holder.playingIcon = APNGDrawable.fromAsset(activity, "playing_pic.png");
                }
                holder.iconView.setImageDrawable(holder.playingIcon);
            }
            holder.selectIcon.setVisibility(domain == currentDomain ? android.view.View.VISIBLE : android.view.View.GONE);
            holder.actionButton.setSelected(domain == currentDomain);

            // A row tap always forces the switch, even when a float window is showing.
            holder.itemView.setOnClickListener(v -> onItemClick(domain, v));
        }

        /**
         * Releases the holder's animation so a recycled row does not keep it; the next bind
         * recreates it if that row is the playing one.
         */
        public void recycleItem(DomainViewHolder holder) {
            super.onViewRecycled(holder);
            if (holder.playingIcon != null) {
                holder.playingIcon.release();
                holder.playingIcon = null;
            }
            holder.iconView.setImageDrawable(null);
        }

        @Override
        public int getItemCount() {
            // A list that has not loaded yet shows zero rows instead of failing.
            return domains == null ? 0 : domains.size();
        }

        private void onItemClick(Domain item, View v) {
            selectDomain(item, true);
        }
    }

    /**
     * Views are looked up once per holder; playingIcon stays null until the row is bound as the
     * playing one.
     */
    public static class DomainViewHolder extends RecyclerView.ViewHolder {
        public BaseImageView selectIcon;
        public BaseImageView coverView;
        public BaseImageView iconView;
        public TextView nameText;
        public TextView descText;
        public BaseImageView actionButton;
        public APNGDrawable playingIcon;

        public DomainViewHolder(View v) {
            super(v);
            selectIcon = v.findViewById(R.id.broadcast_card_select);
            coverView = v.findViewById(R.id.broadcast_card_cover);
            iconView = v.findViewById(R.id.broadcast_card_icon);
            nameText = v.findViewById(R.id.broadcast_card_name);
            descText = v.findViewById(R.id.broadcast_card_desc);
            actionButton = v.findViewById(R.id.broadcast_card_btn);
        }
    }
}
