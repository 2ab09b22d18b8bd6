/*
 * Runs a live broadcast screen: the channels (domains) of one broadcast, a row of recent dates,
 * and a program list for each date held in child fragments. Loading runs as a chain. initArguments
 * reads the broadcast id. loadDomainList fetches the domains, picks the current one, parses its
 * m3u8 address and builds the dates. reloadPullKey drops every cached child fragment and fetches a
 * decrypted key. When that request finishes, showProgram reuses a cached fragment, builds one from
 * a cached Program, or calls loadProgram. fragmentCache and programCache are keyed by "yyyy-MM-dd"
 * strings and shared by all these paths. Date taps, domain switches, pull-to-refresh and day
 * rollover all re-enter the chain.
 */
package com.selveno.bdlive.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import api.LiveApiService;

import playback.PlayInfo;

import com.selveno.bdbase.entity.Domain;
import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.Check;
import com.selveno.bdlive.entity.DateItem;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.view.LiveBroadcastCoverView;
import com.selveno.bdlive.view.ProgramScrollView;
import com.selveno.bdviews.function.PermissionFirstView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import event.PlayingEvent;

import app.router.AppRouter;

import network.ApiClient;
import network.ResultObserver;

import app.live.LiveConfig;

import toast.ToastUtil;

import format.DateFormatter;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import floating.FloatWindowManager;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import dispose.AutoDisposeHelper;
import iothread.IoScheduler;
import mainthread.MainScheduler;

import adapter.DateAdapter;


import crypto.CryptoUtils;
import json.GsonHolder;
import crypto.SignUtils;

public class BroadCastFragment extends PageFragment implements OnRefreshListener {

    /**
     * Taken from the "m3u8" field of the current domain's pull JSON. It is copied into each
     * program fragment when that fragment is created.
     */
    public String m3u8Url;
    /**
     * Decrypted pull key, null until a key request succeeds. Fragments keep the value they were
     * given at creation.
     */
    public String authKey;
    public ProgramScrollView programScroll;
    /**
     * DateItem entries, newest first, so index 0 is today.
     */
    public List dateItems;
    public DateAdapter dateAdapter;
    public GridView dateGrid;
    public FragmentManager childFragmentManager;
    /**
     * The "yyyy-MM-dd" key of the date whose program list should be visible. It is compared with
     * loaded dates to decide which fragment to show.
     */
    public String selectedDate;
    public Domain domain;
    /**
     * Read from the "broadcast" field of pageConfig. While it is null, loadDomainList starts no
     * request.
     */
    public String broadcastId;
    public CustomSmartRefreshLayout refreshLayout;
    public LiveBroadcastCoverView coverView;
    public ProgramListFragment.ProgramListListener programListener;
    public PlayInfo playInfo;
    public PermissionFirstView permissionView;
    /**
     * Maps a date string to the ProgramListFragment already added to childFragmentManager for that
     * date.
     */
    public final Map fragmentCache = new HashMap();
    /**
     * Maps a date string to the Program loaded for that date, so a fragment can be rebuilt without
     * a new request.
     */
    public final Map programCache = new HashMap();
    /**
     * Counts pull key retries since the last reloadPullKey. retryLoadPullKey caps it at 2.
     */
    public int retryCount = 0;

    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void reload() {
        // buildDateList returns early while domain is null, so in that case the old dateItems are
        // passed to the adapter again.
        buildDateList();
        dateAdapter.setData(dateItems,0);
        dateAdapter.notifyDataSetChanged();
        // loadDomainList requests the key itself once the domains arrive.
        if (broadcastId == null) {
            reloadPullKey(false);
        }
        loadDomainList();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        reload();
    }

    public static BroadCastFragment newInstance(Bundle bundle) {
        BroadCastFragment broadCastFragment = new BroadCastFragment();
        broadCastFragment.setArguments(bundle);
        return broadCastFragment;
    }

    /**
     * EventBus delivers this on the main thread. The subscription is made in initArguments and
     * removed in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doPlayingEvent(PlayingEvent event) {

        if (programScroll != null) {
            programScroll.onPlayingEvent(event);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_broadcast;
    }



    /**
     * Hides every cached fragment, then makes the fragment for selectedDate visible from the
     * cheapest source: an existing fragment, a fragment built from a cached Program, or a network
     * load. In the network case, loadProgram adds and shows the fragment when the response
     * arrives. reload becomes the new fragment's "fromUser" argument.
     */
    public final void showProgram(boolean reload) {
        FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
        hideAllFragments(beginTransaction);
        String currentDate = selectedDate;
        if (fragmentCache.containsKey(currentDate)) {
            Fragment fragment = (Fragment) fragmentCache.get(currentDate);
            // A cached null entry falls through so the fragment is rebuilt.
            if (fragment != null) {
                beginTransaction.show(fragment);
                beginTransaction.commitNow();
                return;
            }
        }
        // Today is computed on every call, so a fragment built after midnight gets the "first"
        // flag for the new date.
        String today = new DateFormatter().format("yyyy-MM-dd");
        if (programCache.containsKey(currentDate)) {
            Program program = (Program) programCache.get(selectedDate);
            Fragment fragment = createProgramFragment(program, selectedDate, selectedDate.equals(today), reload);
            fragmentCache.put(currentDate, fragment);
            beginTransaction.add(R.id.program_container, fragment);
            beginTransaction.show(fragment);
            beginTransaction.commitNow();
            return;
        }
        loadProgram(selectedDate, domain.getId(), selectedDate.equals(today), reload);
    }

    /**
     * Only queues hide operations; the caller commits the transaction.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        Set<String> keySet = fragmentCache.keySet();
        for (String key : keySet) {
            Fragment fragment = (Fragment) fragmentCache.get(key);
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }
    }




    /**
     * Builds domain.getTimeShiftDays() entries, starting today and stepping back one day each
     * time. With 3 days on the 10th this gives the 10th, 9th and 8th. There is one grid column per
     * date, so all dates sit in a single row. Selection resets to index 0, so the domain needs at
     * least one time-shift day.
     */
    private void buildDateList() {
        if (domain == null) {
            return;
        }
        dateItems = new ArrayList<DateItem>();
        DateFormatter dateFormatter = new DateFormatter();
        for (int i = 0; i < domain.getTimeShiftDays(); i++) {
            DateItem item = new DateItem(dateFormatter.getDayOfWeek(), dateFormatter.getDay(),
                    dateFormatter.getMonth(), dateFormatter.format("yyyy-MM-dd"));
            dateItems.add(item);
            dateFormatter.addDays(-1);
        }
        dateGrid.setNumColumns(dateItems.size());
        dateAdapter.setData(dateItems,0);
        selectedDate = ((DateItem) dateItems.get(0)).getRequestString();
    }

    /**
     * Called lazily by createProgramFragment. A single listener instance is shared by all program
     * fragments.
     */
    private void initProgramListener() {
        programListener = new ProgramListFragment.ProgramListListener() {
            @Override
            public void onRefresh() {
                // Clears the playing highlight in every cached program fragment.
                BroadCastFragment.this.refreshProgramFragments();
            }

            @Override
            public void onProgramEvent(PlayInfo playInfo, boolean preview, String liveDomain, int index, int interval, boolean needPause) {

            }

            @Override
            public void onPlayInfo(PlayInfo playerInfo, boolean autoplay, boolean gesture) {
                if (BroadCastFragment.this.activity != null) {
                    playInfo = playerInfo;
                    if (gesture || !FloatWindowManager.getInstance().isShowing()) {
                        AppRouter.openArticleByDomain(BroadCastFragment.this.activity, domain, playerInfo.getOriginUrl(), 0L, autoplay);
                    }
                }
            }

            // Adds today's date to the list once the day has rolled over
            @Override
            public void onAddDate(boolean fromUser) {
                if (domain != null) {
                    DateFormatter dateFormatter = new DateFormatter();
                    DateItem item = new DateItem(dateFormatter.getDayOfWeek(), dateFormatter.getDay(),
                            dateFormatter.getMonth(), dateFormatter.format("yyyy-MM-dd"));
                    String today = item.getRequestString();
                    // If today already has a fragment, the list already contains today, so that
                    // fragment only refreshes its programs.
                    if (fragmentCache.containsKey(today)) {
                        Fragment fragment = (Fragment) fragmentCache.get(today);
                        if (fragment instanceof ProgramListFragment) {
                            ((ProgramListFragment) fragment).refreshPrograms();
                            return;
                        }
                        return;
                    }
                    // The new day goes to the front. If the list then exceeds the time-shift
                    // window, the oldest date is dropped: with a window of 7 the list grows to 8
                    // and index 7 is removed. If the dropped date is the one playing or the one
                    // selected, fromUser is forced true so that selection moves to today.
                    dateItems.add(0, item);
                    if (dateItems.size() > domain.getTimeShiftDays()) {
                        DateItem dateItem = (DateItem) dateItems.get(domain.getTimeShiftDays());
                        String playDate = playInfo == null ? null
                                : new DateFormatter(playInfo.getLivestart() * 1000L).format("yyyy-MM-dd");
                        if (dateItem.getRequestString().equals(playDate)) {
                            ToastUtil.show("当前回放已过期");
                            fromUser = true;
                        }
                        if (dateItem.getRequestString().equals(selectedDate)) {
                            fromUser = true;
                        }
                        dateItems.remove(domain.getTimeShiftDays());
                    }
                    // When selection does not move to today, the index is shifted by one, so the
                    // same date stays highlighted after the insert at 0.
                    dateAdapter.setData(dateItems, fromUser ? 0 : dateAdapter.getSelected() + 1);
                    if (fromUser) {
                        selectedDate = item.getRequestString();
                    }
                    // loadProgram shows today's list only when selectedDate equals today;
                    // otherwise the list is added hidden.
                    loadProgram(item.getRequestString(), domain.getId(), fromUser, false);
                }
            }
        };
    }

    /**
     * Shows the permission prompt when overlay drawing is not allowed. onResume also uses the
     * result to decide whether to load domains.
     */
    public final boolean checkOverlayPermission() {
        if (!Settings.canDrawOverlays(activity)) {
            permissionView.setVisibility(View.VISIBLE);
            return false;
        }
        permissionView.setVisibility(View.GONE);
        return true;
    }
    private void openOverlaySettings() {
        requestOverlayPermission(activity);
    }

    /**
     * Opens the system overlay settings for this package. The permission is checked again on the
     * next onResume.
     */
    private void requestOverlayPermission(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData clears domain, so the first resume with overlay permission starts the initial
        // load. Returning from the settings screen with permission granted also starts it.
        if (checkOverlayPermission() && domain == null) {
            loadDomainList();
        }
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        if (pageConfig != null) {
            try {
                // pageConfig is parsed as a JSON string. If the "broadcast" key is missing,
                // broadcastId stays null and loadDomainList does nothing.
                broadcastId = new JSONObject(pageConfig).getString("broadcast");
            } catch (Exception unused) {
                // extras carry no broadcast id
            }
        }
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        super.initData();
        // Clearing domain makes the next onResume call loadDomainList.
        domain = null;
        childFragmentManager = getChildFragmentManager();
        permissionView.setMessage("请开启悬浮窗权限，以在退出页面后使用悬浮窗继续播放");
        permissionView.setOnConfirmClickListener(() -> {
            openOverlaySettings();
        });
        // The lambda parameter shadows the field; it carries the tapped domain.
        programScroll.setListener(domain -> {
            onDomainSelected(domain);
        });
        refreshLayout.setOnRefreshListener(this);
        dateAdapter = new DateAdapter(activity, dateItems);
        dateGrid.setAdapter(dateAdapter);
        dateGrid.setOnItemClickListener((parent, view, position, id) -> {
            onDateItemClick(parent, view, position, id);
        });
    }

    /**
     * Returns when the tapped domain has the current id. Otherwise it switches domain, rebuilds
     * the dates and requests a new key, which clears every cached fragment. If the pull JSON has
     * no "m3u8" field, the dates and key are not reloaded, although domain and cover have already
     * changed.
     */
    public final void onDomainSelected(Domain domain) {
        if (Objects.equals(this.domain.getId(), domain.getId())) {
            return;
        }
        this.domain = domain;
        coverView.setCurrent(domain);
        try {
            JSONObject jSONObject = new JSONObject(domain.getPull());
            m3u8Url = jSONObject.getString("m3u8");
            buildDateList();
            reloadPullKey(true);
        } catch (JSONException unused) {
        }
    }

    @Override
    public void initViews(View view) {
        refreshLayout = (CustomSmartRefreshLayout) view.findViewById(R.id.refresh);
        coverView = (LiveBroadcastCoverView) view.findViewById(R.id.broadcast_cover);
        programScroll = (ProgramScrollView) view.findViewById(R.id.program_scroll);
        dateGrid = (GridView) view.findViewById(R.id.date_table);
        permissionView = (PermissionFirstView) view.findViewById(R.id.permission_first_view);
    }

    /**
     * The date tap passes true to showProgram, which becomes "fromUser" on a newly created
     * fragment.
     */
    public final void onDateItemClick(AdapterView adapterView, View view, int position, long j) {
        selectedDate = ((DateItem) dateItems.get(position)).getRequestString();
        dateAdapter.setSelected(position);
        showProgram(true);
    }

    /**
     * Only a code of 200 updates anything. The cover and the scroll view receive the whole domain
     * list. The previous domain is kept if its id is still present; otherwise index 0 is used. The
     * chain then continues through m3u8 parsing, buildDateList and reloadPullKey.
     */
    public void loadDomainList() {
        if (broadcastId == null) {
            return;
        }
        ApiClient.getInstance(activity).getRetrofit().create(LiveApiService.class).getDomains(broadcastId, 1).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get()).to(AutoDisposeHelper.<Result<List<Domain>>>bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<List<Domain>>>(activity) {

                    @Override
                    public void onResult(Result<List<Domain>> result) {
                        if (result.getCode() != null && result.getCode() == 200) {

                            List domains = (List) result.getData();
                            coverView.setData(domains);
                            int target = 0;
                            if (domain != null) {
                                // The loop does not break, so the last matching index wins.
                                for (int i = 0; i < domains.size(); i++) {
                                    if (domain.getId().equals(((Domain) domains.get(i)).getId())) {
                                        target = i;
                                    }
                                }
                                programScroll.setPrograms(domains, target);
                            } else {
                                programScroll.setPrograms(domains, target);
                            }
                            if (!domains.isEmpty()) {
                                domain = (Domain) domains.get(target);
                                coverView.setCurrent(domain);
                            }
                            try {
                                JSONObject jSONObject = new JSONObject(domain.getPull());
                                m3u8Url = jSONObject.getString("m3u8");
                            } catch (Exception unused) {
                                // Without an m3u8 address, the dates and key are left as they
                                // were.
                                return;
                            }
                            buildDateList();
                            reloadPullKey(false);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the pull-to-refresh animation whatever the result.
                        refreshLayout.finishRefresh();
                    }
                });
    }

    /**
     * Copies the current m3u8Url and authKey into the arguments, so each fragment keeps the values
     * current at its creation. This is why reloadPullKey discards all fragments when the key
     * changes. "first" marks today's list, and "fromUser" carries autoFocus.
     */
    public final Fragment createProgramFragment(Program program, String day, boolean focus, boolean autoFocus) {
        if (programListener == null) {
            initProgramListener();
        }
        ProgramListFragment programListFragment = new ProgramListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("program", program);
        bundle.putString("date", day);
        bundle.putBoolean("first", focus);
        bundle.putString("url", m3u8Url);
        bundle.putString("auth", authKey);
        bundle.putBoolean("fromUser", autoFocus);
        programListFragment.setArguments(bundle);
        programListFragment.setProgramListener(programListener);
        programListFragment.setListener(autoRefresher);
        programListFragment.setInMain(isInMain());
        return programListFragment;
    }

    /**
     * Sets the playing index to -1 in every cached program fragment.
     */
    public void refreshProgramFragments() {
        Set<String> entrySet = fragmentCache.keySet();
        for (String key : entrySet) {
            if (fragmentCache.get(key) instanceof ProgramListFragment) {
                ((ProgramListFragment) fragmentCache.get(key)).setPlayingIndex(-1);
            }
        }
    }

    /**
     * Each cached fragment holds the old address and key, so all of them are removed and both
     * caches emptied before a new key is fetched. commitNow finishes the removal before any new
     * fragment is added. The retry count starts again from 0.
     */
    public final void reloadPullKey(boolean reload) {
        if (domain == null) {
            return;
        }
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        for (Object fragment : fragmentCache.values()) {
            if (fragment != null) {
                ft.remove((Fragment) fragment);
            }
        }
        ft.commitNow();
        fragmentCache.clear();
        programCache.clear();
        retryCount = 0;
        loadPullKey(domain.getId(), reload);
    }

    /**
     * Sends the domain id, the auth version and a signature of the id. The response data is parsed
     * as JSON into Check, and its pull key and refer are decrypted. A null from either decrypt, or
     * a code other than 200, triggers a retry.
     */
    public final void loadPullKey(String domainId, boolean reload) {
        ApiClient.getInstance(activity).getRetrofit().create(LiveApiService.class)
                .checkPullKey(domainId, LiveConfig.getInstance().getAuthVersion(), SignUtils.sign(domainId))
                .subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.<Result<String>>bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<String>>(activity) {
            // Set for each request: while a retry is issued, this request's onFinish skips
            // showProgram and leaves it to the retried request. Trace of three failures: count 0
            // sends request 2 and becomes 1; count 1 sends request 3 and becomes 2; at count 2 the
            // toast shows, retrying is false, and programs appear without a key.
            private boolean retrying;

            @Override
            public void onResult(Result<String> result) {
                if (result.getCode() != null && result.getCode() == 200) {
                    Check check = GsonHolder.getInstance().getGson().fromJson(
                            result.getData(), Check.class);
                    String key = CryptoUtils.decrypt(check.getPullKey());
                    String refer = CryptoUtils.decrypt(check.getRefer());
                    if (key == null || refer == null) {
                        retrying = retryCount < 2;
                        retryLoadPullKey(domainId, reload);
                        return;
                    }
                    authKey = key;
                    if (playInfo != null) {
                        // Gives the fresh key to the play info chosen earlier.
                        playInfo.setKey(key);
                    }
                } else {
                    retrying = retryCount < 2;
                    retryLoadPullKey(domainId, reload);
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so the program list appears even without
                // a key once no retry is pending.
                if (!retrying) {
                    showProgram(reload);
                }
            }
        });
    }

    // Retries the pull key request at most twice before giving up
    public final void retryLoadPullKey(String domainId, boolean reload) {
        if (retryCount < 2) {
            loadPullKey(domainId, reload);
            // The response arrives later on the main thread, so the count has already been
            // incremented when that response reads it.
            retryCount++;
            return;
        }
        ToastUtil.show("获取鉴权码失败");
    }

    /**
     * Uses only the first Program in the response. An empty response becomes a Program with empty
     * lists and an empty day, so the fragment still renders. Both caches are filled before the
     * fragment is added.
     */
    public final void loadProgram(String reqDate, String domainId, boolean fromUser, boolean autoFocus) {
        ApiClient.getInstance(activity).getRetrofit().create(LiveApiService.class)
                .getPrograms(reqDate, domainId)
                .subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .to(AutoDisposeHelper.<Result<List<Program>>>bind(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResultObserver<Result<List<Program>>>(activity) {

                    // Nothing needs resetting when this request ends.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onResult(Result<List<Program>> result) {
                        if (result.getCode() != null && result.getCode() == 200) {
                            List programs = (List) result.getData();
                            Program program;
                            if (!programs.isEmpty()) {
                                program = (Program) programs.get(0);
                            } else {
                                program = new Program();
                                program.setTime(new ArrayList());
                                program.setName(new ArrayList());
                                program.setDay("");
                                program.setEndTimeStamp(new ArrayList());
                                program.setStartTimeStamp(new ArrayList());
                                program.setPullDomain(new ArrayList());
                            }
                            programCache.put(reqDate, program);
                            Fragment programFragment = createProgramFragment(program, reqDate, fromUser, autoFocus);
                            fragmentCache.put(reqDate, programFragment);
                            // Once the child manager is destroyed, for example when the response
                            // arrives after this fragment is gone, no transaction is made, though
                            // the caches are still filled.
                            if (!childFragmentManager.isDestroyed()) {
                                FragmentTransaction ft = childFragmentManager.beginTransaction();
                                ft.add(R.id.program_container, programFragment);
                                // A response for a date that is no longer selected is added
                                // hidden, so a late reply does not cover the list the user is
                                // viewing.
                                if (selectedDate.equals(reqDate)) {
                                    hideAllFragments(ft);
                                    ft.show(programFragment);
                                } else {
                                    ft.hide(programFragment);
                                }
                                if (!childFragmentManager.isDestroyed()) {
                                    ft.commitNow();
                                }
                            }
                        }
                    }
                });
    }
}
