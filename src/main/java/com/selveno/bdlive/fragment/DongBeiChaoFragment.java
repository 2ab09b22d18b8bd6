/*
 * Builds a scrolling page from a JSON config string. initArguments parses the config into
 * pictures, a banner string, icons, schedule ids and channels; initData creates the adapters and
 * fills each section; reload fills the same sections again on pull-to-refresh. The icon, schedule
 * and channel adapters are inner classes that read the fragment's lists directly, so those lists
 * must be set before the adapters bind. Article data comes from two paths: loadArticles stores
 * each channel's first page in articleCache, and loadArticlePage feeds the selected channel's list
 * one page at a time, triggered by onScrollChanged at the bottom of the scroll view. A one-thread
 * scheduler compares lastScrollTime with the clock every second to tell autoRefresher when
 * scrolling has stopped.
 */
package com.selveno.bdlive.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.router.AppRouter;

import model.ArticleListModel;
import model.ScheduleListModel;

import image.ImageLoader;

import com.selveno.bdbase.fragment.PageFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.adapter.DBCArticleAdapter;
import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdlive.entity.ChannelItem;
import com.selveno.bdlive.entity.IconItem;
import com.selveno.bdlive.entity.PicItem;
import com.selveno.bdlive.entity.ScheduleItem;
import com.selveno.bdlive.view.DBCListArticleView;
import com.selveno.bdlive.view.DBCSquareArticleView;
import com.selveno.bdlive.view.livebanner.BannerDBCView;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;
import com.selveno.bdviews.dialog.DBCUnCompleteDialog;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.loading.ListLoadingBottom;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import screen.ScreenUtil;

import flags.AppFlags;

import callback.CircleListCallback;

import toast.ToastUtil;

import device.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page built from the JSON in pageConfig: top picture, banner, up to five icons, a schedule strip,
 * a center picture, and channel tabs with article sections. Tab 0 ("全部") shows one section per
 * channel. Any other tab shows that channel's paged article list, which loads more on scroll to
 * the bottom.
 */
public class DongBeiChaoFragment extends PageFragment implements OnRefreshListener {

    /**
     * View references bound in initViews. Most methods use them without null checks, so they are
     * valid only after initViews has run; only the banner calls check bannerView for null.
     */
    public CustomSmartRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public BannerDBCView bannerView;
    public RecyclerView iconsView, scheduleView, channelTitleView, channelArticleList;
    public TextView scheduleTitle;
    public ImageView centerPicView,topPicView;
    public LinearLayout allChannelViews;
    public ListLoadingBottom listLoading;

    /**
     * Parsed config. A picture stays null and a list stays null when its key is missing, and the
     * matching section then hides itself in initData and reload.
     */
    public PicItem topPic,centerPic;
    public String banners;
    /**
     * Holds only entries whose isShow is 1, at most five, in config order. It is a raw List, so
     * every read casts to IconItem.
     */
    public List icons;
    /**
     * When non-empty, index 0 is the id-0 entry that initArguments prepends, so tab positions and
     * indices into this list line up.
     */
    public ArrayList channels;
    public String scheduleTitleText;
    /**
     * Schedule ids as strings, passed unchanged to scheduleLoader.load; scheduleItems then holds
     * the loaded ScheduleItem objects that the strip binds.
     */
    public List schedules;
    public List scheduleItems;//赛事直播数据，赛事ID集合取得
    public IconAdapter iconAdapter;
    public ScheduleAdapter scheduleAdapter;
    public ChannelAdapter channelAdapter;
    public DBCArticleAdapter articleAdapter;
    public DBCUnCompleteDialog unCompleteDialog;
    /**
     * Created in initData and shut down in onDestroy. Its single thread runs tickAutoRefresh away
     * from the main thread.
     */
    public ScheduledExecutorService scheduler;

    /**
     * Keys are channel ids and values are that channel's page-1 list. Only page-1 responses are
     * stored here, and reload and initData replace the whole map.
     */
    public Map articleCache;//文章数据缓存
    /**
     * Adapter position of the selected tab, not a channel id; 0 is the all-channels tab. Tab
     * clicks set it, and reload and initData reset it to 0.
     */
    public int selectedChannel=0;
    /**
     * Next page number to request for the selected channel. It starts at 1 and moves forward after
     * each accepted response or after a cache hit in selectChannel.
     */
    public int page=1;
    /**
     * loadingMore stops a second bottom-of-scroll request until the loader's finish callback
     * clears it. hasMore turns false once a page returns fewer than 10 articles.
     */
    public boolean loadingMore=false,hasMore=true;

    /**
     * Created on first use in loadArticlePage and shared by every tab, so its callback must check
     * which channel and which page each response belongs to.
     */
    public ArticleListModel articleLoader;// 获取文章列表
    public ScheduleListModel scheduleLoader;// 获取赛事列表
    /**
     * Written by onScrollChanged on the main thread and read by tickAutoRefresh on the scheduler
     * thread; volatile makes each write visible to that thread.
     */
    public volatile long lastScrollTime;

    /**
     * Click handler that initData installs. Its listener is set only when topPic has a picture, so
     * topPic is non-null whenever it runs.
     */
    private void openTopPicLink(View v){
        AppRouter.openLinkAuto(topPic.getLink(),activity);
    }

    private void openCenterPicLink(View v){
        AppRouter.openLinkAuto(centerPic.getLink(),activity);
    }

    /**
     * setArguments stores the bundle with the fragment so the framework can restore it when it
     * re-creates the fragment.
     */
    public static DongBeiChaoFragment newInstance(Bundle bundle){
        DongBeiChaoFragment fragment=new DongBeiChaoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sizes the banner from the full screen width. adjustLayout does the same using
     * ScreenUtil.getWindowWidth instead.
     */
    public void resetLayout() {
        if(bannerView!=null){
            bannerView.updateHeight(ScreenUtil.getScreenWidth(activity));
        }
    }

    /**
     * Parses pageConfig, a superclass field, into the fields above. Each section is read only if
     * its key exists, but the keys inside a present section are required. A missing pic, link,
     * width, height, isShow or id makes getString or getInt throw. The single catch then ends
     * parsing: sections parsed earlier keep their values and every later section stays unset.
     */
    @Override
    public void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        if(pageConfig!=null){
            try {
                JSONObject json=new JSONObject(pageConfig);

                //获取顶部图
                if(json.has("top_pic")){
                    JSONObject topPicJson=json.getJSONObject("top_pic");
                    topPic=new PicItem();
                    // trim() removes surrounding whitespace, so a blank URL becomes empty and
                    // fails the TextUtils.isEmpty check in initData and reload.
                    topPic.setPic(topPicJson.getString("pic").trim());
                    topPic.setLink(topPicJson.getString("link"));
                    topPic.setWidth(topPicJson.getInt("width"));
                    topPic.setHeight(topPicJson.getInt("height"));
                }

                //获取banner
                if(json.has("banners")){
                    banners=json.getString("banners");
                }

                //获取图标
                if(json.has("icons")){
                    icons=new ArrayList();
                    JSONArray iconArray=json.getJSONArray("icons");
                    for (int i = 0; i < iconArray.length(); i++) {
                        JSONObject iconJson=iconArray.getJSONObject(i);
                        // Entries whose isShow is not 1 are skipped and take no slot, so the cap
                        // below counts only visible icons. position is stored, but the list keeps
                        // config order.
                        if(iconJson.getInt("isShow")==1){
                            IconItem iconItem=new IconItem();
                            iconItem.setIcon(iconJson.getString("icon"));
                            iconItem.setLink(iconJson.getString("link"));
                            iconItem.setTitle(iconJson.getString("title"));
                            iconItem.setPosition(iconJson.getInt("position"));
                            icons.add(iconItem);
                        }
                    }
                    // Keeps the first five. For example, eight visible icons become the first
                    // five, and initData then gives the grid five columns.
                    if(icons.size()>5){
                        icons=icons.subList(0,5);
                    }
                }

                //获取赛程
                if(json.has("schedule_title")){
                    scheduleTitleText=json.getString("schedule_title");
                }
                if(json.has("schedules")){
                    schedules=new ArrayList();
                    JSONArray scheduleArray=json.getJSONArray("schedules");
                    for (int i = 0; i < scheduleArray.length(); i++) {
                        String scheduleId=scheduleArray.getString(i);
                        schedules.add(scheduleId);
                    }
                }

                //获取中间图
                if(json.has("center_pic")){
                    JSONObject centerPicJson=json.getJSONObject("center_pic");
                    centerPic=new PicItem();
                    centerPic.setPic(centerPicJson.getString("pic").trim());
                    centerPic.setLink(centerPicJson.getString("link"));
                    centerPic.setWidth(centerPicJson.getInt("width"));
                    centerPic.setHeight(centerPicJson.getInt("height"));
                }

                //获取所有频道
                if(json.has("channels")){
                    channels=new ArrayList<>();
                    JSONArray channelsArray=json.getJSONArray("channels");
                    for (int i = 0; i < channelsArray.length(); i++) {
                        JSONObject channelJson=channelsArray.getJSONObject(i);
                        ChannelItem channelItem=new ChannelItem();
                        channelItem.setId(channelJson.getInt("id"));
                        channelItem.setTitle(channelJson.getString("title"));
                        // style 1 selects the list-style section view in initData and reload; any
                        // other value gets the square-style view.
                        channelItem.setStyle(channelJson.getInt("style"));
                        channelItem.setCount(channelJson.getInt("count"));
                        channels.add(channelItem);
                    }
                    //增加全部选项
                    if(!channels.isEmpty()){
                        ChannelItem channelItem=new ChannelItem();
                        channelItem.setTitle("全部");
                        channelItem.setId(0);
                        channels.add(0,channelItem);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Does not check refreshLayout for null, so it must run after initViews.
     */
    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * Fills every section again from the fields parsed earlier, without reading pageConfig again.
     * It empties the cache and returns the page to the all-channels tab. It uses the adapters and
     * views created in initData, so it must not run before initData.
     */
    @Override
    public void reload() {
        page=1;
        articleCache=new HashMap();
        selectedChannel=0;
        int screenWidth=ScreenUtil.getScreenWidth(activity);

        //显示第一板块
        if(topPic!=null&&!TextUtils.isEmpty(topPic.getPic())){
            topPicView.setVisibility(View.VISIBLE);
            if(topPic.getWidth()>0&&topPic.getHeight()>0){
                // Scales the picture to the content width (screen width minus a dp12 margin on
                // each side) while keeping its aspect ratio. The multiplication comes before the
                // division so integer division does not lose the ratio. Example: a 1080 px screen
                // with dp12 at 36 px and a 750×300 picture gives 1008×300/750 = 403 px.
                topPicView.getLayoutParams().height=(screenWidth-getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)*2)
                        *topPic.getHeight()/topPic.getWidth();
            }
            ImageLoader.load(activity,topPic.getPic(),topPicView,com.selveno.bdviews.R.drawable.trans_full_bg);
            topPicView.setOnClickListener(this::onTopPicClicked);
        }else{
            topPicView.setVisibility(View.GONE);
        }

        //显示高度为屏幕宽度的9/16
        int bannerHeight=getResources().getDimensionPixelSize(R.dimen.dp21);
        // banners may be null here when the config had no banners key.
        bannerView.show(banners, screenWidth,16.0, 9.0,bannerHeight);


        if (icons!=null&&!icons.isEmpty()) {
            iconsView.setVisibility(View.VISIBLE);
            // Only notifies the adapter. The grid's column count was fixed in initData from the
            // icon count, and icons is not parsed again, so the count still matches.
            iconAdapter.notifyDataSetChanged();
        }else{
            iconsView.setVisibility(View.GONE);
        }

        if (schedules!=null&&!schedules.isEmpty()) {
            scheduleTitle.setVisibility(View.VISIBLE);
            if(scheduleTitleText!=null&&!TextUtils.isEmpty(scheduleTitleText)){
                scheduleTitle.setText(scheduleTitleText);
            }else{
                scheduleTitle.setText("赛事直播");
            }
            scheduleView.setVisibility(View.VISIBLE);
            // Requests the schedule data again. The loader callback may still hide the section if
            // the result is empty or the request fails.
            loadSchedules();
        }else{
            scheduleTitle.setVisibility(View.GONE);
            scheduleView.setVisibility(View.GONE);
        }

        if(centerPic!=null&&!TextUtils.isEmpty(centerPic.getPic())){
            centerPicView.setVisibility(View.VISIBLE);
            if(centerPic.getWidth()>0&&centerPic.getHeight()>0){
                // Same width-based scaling as the top picture above.
                centerPicView.getLayoutParams().height=(screenWidth-getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)*2)
                        *centerPic.getHeight()/centerPic.getWidth();
            }
            int radius=getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
            ImageLoader.loadRounded(activity,centerPic.getPic(),centerPicView,com.selveno.bdviews.R.drawable.pic_loading_r6,radius);
            centerPicView.setOnClickListener(this::onCenterPicClicked);
        }else{
            centerPicView.setVisibility(View.GONE);
        }

        if (channels!=null&&!channels.isEmpty()) {
            channelTitleView.setVisibility(View.VISIBLE);
            channelAdapter.notifyDataSetChanged();
            allChannelViews.setVisibility(View.VISIBLE);
            // Starts on the all-channels layout, matching selectedChannel being reset to 0 above.
            channelArticleList.setVisibility(View.GONE);
            listLoading.setVisibility(View.GONE);

            channelAdapter.notifyDataSetChanged();
            // Removes the previous section views before adding new ones, so repeated refreshes do
            // not stack duplicates.
            allChannelViews.removeAllViews();
            // The loop covers every entry, including the prepended id-0 item, so it also builds a
            // section view and requests articles for id 0. The cache these requests fill is what
            // selectChannel reads when a tab is opened.
            for (Object channelObject:channels) {
                ChannelItem channel=(ChannelItem) channelObject;
                if(channel.getStyle()==1){
                    DBCListArticleView articleView=new DBCListArticleView(activity);
                    allChannelViews.addView(articleView);
                    articleView.setData(channel);
                }else{
                    DBCSquareArticleView articleView=new DBCSquareArticleView(activity);
                    allChannelViews.addView(articleView);
                    articleView.setData(channel);
                }
                loadArticles(channel.getId());
            }
        }else{
            channelTitleView.setVisibility(View.GONE);
            allChannelViews.setVisibility(View.GONE);
            channelArticleList.setVisibility(View.GONE);
            listLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches page 1 (10 articles) for one channel using a new loader on each call, so parallel
     * calls for different channels do not share a callback. The response is only stored in
     * articleCache under the channel id the loader reports; nothing is displayed, and an error
     * leaves the cache entry untouched.
     */
    public final void loadArticles(int channelId){
        ArtListParam param=new ArtListParam();
        param.setChannelid(channelId);
        param.setSize(10);
        param.setPage(1);
        ArticleListModel articleLoaderTemp=new ArticleListModel(activity, new ArticleListModel.Callback() {
            @Override
            public void onArticlesLoaded(List products, int channel_id, int page) {
                if(page==1) {
                    articleCache.put(channel_id,products);
                }
            }

            @Override
            public void finish() {
            }

            @Override
            public void error(int error_code, String error_msg) {
            }
        });
        articleLoaderTemp.request(param);
    }

    /**选择一个频道**/
    public final void selectChannel(int channelId) {
        // Restarts paging for a tab. On a cache hit, the cached page 1 is shown at once, a fresh
        // page-1 request updates only the cache, and page becomes 2, so the next bottom scroll
        // asks for page 2. On a miss, page 1 is requested through the shared loader, whose
        // callback both shows and caches it.
        page=1;
        // Resetting hasMore lets a tab that had reached its last page load again.
        hasMore=true;
        if(articleCache.get(channelId)!=null){
            articleAdapter.setData((List) articleCache.get(channelId));
            loadArticles(channelId);
            page++;
        }else{
            loadArticlePage(channelId);
        }
    }

    /**
     * Requests page number `page` for a channel through the one shared loader. The callback
     * created on first use checks each response against the current tab and page before applying
     * it. Example: on tab 2 with page 3, a page-3 response for that tab's channel is appended and
     * page becomes 4. A 7-item response sets the footer to no-more and hasMore to false; a 10-item
     * response keeps hasMore true.
     */
    public final void loadArticlePage(int channelId) {
        if(articleLoader==null){
            articleLoader=new ArticleListModel(activity, new ArticleListModel.Callback() {
                @Override
                public void onArticlesLoaded(List products, int channel_id, int current_page) {
                    // Any page for a channel that is no longer selected is dropped here, page 1
                    // included.
                    if(((ChannelItem) channels.get(selectedChannel)).getId()!=channel_id) {
                        return;
                    }
                    // Drops a response for a page other than the one expected now, such as a late
                    // page-2 response that arrives after selectChannel reset page to 1.
                    if(page!=current_page){
                        return;
                    }
                    // Page 1 replaces the list and updates the cache; later pages are appended.
                    if(current_page==1) {
                        articleAdapter.setData(products);
                        articleCache.put(channel_id,products);
                    } else {
                        articleAdapter.addArticles(products);
                    }
                    page++;
                    // A page shorter than 10 is treated as the last one. A full page of exactly 10
                    // keeps paging open, so the next bottom scroll asks for one more page, and a
                    // short or empty reply to that request then sets no-more.
                    if(products.size()<10){
                        listLoading.setState(LoadingRecyclerView.STATE_NO_MORE);
                        hasMore=false;
                    }else{
                        listLoading.setState(LoadingRecyclerView.STATE_LOAD_MORE);
                        hasMore=true;
                    }
                }

                @Override
                public void finish() {
                    // Clears the flag that onScrollChanged set. No further page is requested until
                    // this runs.
                    loadingMore=false;
                }

                @Override
                public void error(int error_code, String error_msg) {
                    // Only shows a toast. page is not advanced, so the next request asks for the
                    // same page again.
                    ToastUtil.show(error_msg);
                }
            });
        }
        ArtListParam param=new ArtListParam();
        param.setChannelid(channelId);
        param.setSize(10);
        param.setPage(page);
        articleLoader.request(param);
    }

    //从远程加载赛程的方法
    public final void loadSchedules(){
        // Creates the schedule loader once and reuses it; each call sends the current schedules id
        // list. The callback replaces scheduleItems and then either refreshes the strip or hides
        // the title and strip when the result is empty or the load fails.
        if(scheduleLoader==null){
            scheduleLoader=new ScheduleListModel(activity, null, new CircleListCallback() {
                @Override
                public void onSuccess(List list) {
                    scheduleItems = list;
                    if (scheduleItems != null && !scheduleItems.isEmpty()) {
                        scheduleAdapter.notifyDataSetChanged();
                    } else {
                        scheduleTitle.setVisibility(View.GONE);
                        scheduleView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void error(int error_code, String error_msg) {
                    scheduleTitle.setVisibility(View.GONE);
                    scheduleView.setVisibility(View.GONE);
                }

                @Override
                public void finish() {
                }
            });
        }
        scheduleLoader.load(schedules);
    }


    //点击顶部图片后打开链接
    public final void onTopPicClicked(View v){
        // Click handler that reload installs; it opens the same link as openTopPicLink.
        AppRouter.openLinkAuto(topPic.getLink(),activity);
    }

    //点击中间图片后打开链接
    public final void onCenterPicClicked(View v){
        // Click handler that reload installs; it opens the same link as openCenterPicLink.
        AppRouter.openLinkAuto(centerPic.getLink(),activity);
    }

    /**
     * Binds scheduleItems into the horizontal strip. The three status backgrounds are resolved
     * once in the constructor rather than on every bind.
     */
    public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleViewHolder> {

        public final Drawable liveTag,overTag,reviewTag;

        public ScheduleAdapter() {
            // In gray mode all three tags use the over background, so live and replay items look
            // the same as finished ones.
            if(DeviceUtils.isGrayMode(activity)){
                liveTag = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_schedule_tag_over, activity.getTheme());
                overTag = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_schedule_tag_over, activity.getTheme());
                reviewTag = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_schedule_tag_over, activity.getTheme());
            }else{
                liveTag = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_schedule_tag_ing, activity.getTheme());
                overTag = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_schedule_tag_over, activity.getTheme());
                reviewTag = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_schedule_tag_review, activity.getTheme());
            }
        }

        @Override
        public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_dbc, parent, false);
            ScheduleViewHolder viewHolder = new ScheduleViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ScheduleViewHolder holder, int position) {
            // Only the first item gets a left dp6 margin and only the last gets a right one. The
            // else branches reset the margins because recycled holders keep those from an earlier
            // position. A list with a single item gives that item both margins.
            if(position==0){
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
            }else{
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).leftMargin =0;
            }
            if(position==scheduleItems.size()-1){
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
            }else{
                ((RecyclerView.LayoutParams) holder.itemView.getLayoutParams()).rightMargin =0;
            }
            ScheduleItem item=(ScheduleItem) scheduleItems.get(position);
            holder.timeView.setText(item.getItemTime());
            ImageLoader.load(activity,item.getHomeTeamAvatar(),holder.homeLogo);
            ImageLoader.load(activity,item.getAwayTeamAvatar(),holder.guestLogo);
            holder.homeName.setText(item.getHomeTeam());
            holder.guestName.setText(item.getAwayTeam());
            // Concatenating with an empty string turns each score into text; a bare int passed to
            // setText would be read as a string resource id.
            holder.homeScores.setText(""+item.getHomeScore());
            holder.guestScores.setText(""+item.getAwayScore());

            // Status codes 0 to 3 each set a label and a tag, and codes 0 and 2 share the over
            // tag. Values outside 0–3 match no case, so the view keeps whatever it showed before.
            switch (item.getNwActivityStatus()){
                case 0:
                    holder.statusView.setText("未开始");
                    holder.statusView.setBackground(overTag);
                    break;
                case 1:
                    holder.statusView.setText("直播中");
                    holder.statusView.setBackground(liveTag);
                    break;
                case 2:
                    holder.statusView.setText("已结束");
                    holder.statusView.setBackground(overTag);
                    break;
                case 3:
                    holder.statusView.setText("回放");
                    holder.statusView.setBackground(reviewTag);
                    break;
            }

            holder.itemView.setOnClickListener(view -> onScheduleClicked(item,view));
        }

        //点击赛程后跳进直播（所有情况，无论是否直播中，都进直播）
        public final void onScheduleClicked(ScheduleItem item,View v) {
            // The link carries the activity id, the direction value as type, and a fixed style=1.
            // AppRouter.openLinkAuto decides how to open it.
            String link="bdy://live?id="+item.getNwActivityId()+"&type="+item.getNwActivityDirection()+"&style=1";
            AppRouter.openLinkAuto(link,activity);
        }

        @Override
        public int getItemCount() {
            // Stays at zero until loadSchedules succeeds, because scheduleItems starts as null.
            return scheduleItems==null?0:scheduleItems.size();
        }
    }

    /**
     * Looks up the item views once per holder, so each bind avoids repeated findViewById calls.
     */
    public static class ScheduleViewHolder extends RecyclerView.ViewHolder{

        public TextView timeView,homeName,homeScores,guestName,guestScores,statusView;
        public ImageView homeLogo,guestLogo;
        public ScheduleViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.schedule_item_time);
            homeLogo = itemView.findViewById(R.id.schedule_item_home_team_logo);
            guestLogo = itemView.findViewById(R.id.schedule_item_guest_team_logo);
            homeScores = itemView.findViewById(R.id.schedule_item_home_scores);
            guestScores = itemView.findViewById(R.id.schedule_item_guest_scores);
            homeName = itemView.findViewById(R.id.schedule_item_home_team_name);
            guestName = itemView.findViewById(R.id.schedule_item_guest_team_name);
            statusView = itemView.findViewById(R.id.schedule_item_status);
        }
    }

    /**
     * Returns early when there is no activity. Otherwise it creates the dialog on first use and
     * shows the same instance on later calls.
     */
    public final void showUnCompleteDialog(){
        if(activity==null){
            return;
        }
        if(unCompleteDialog==null){
            unCompleteDialog=new DBCUnCompleteDialog(activity);
        }
        unCompleteDialog.show();
    }

    /**
     * Binds icons into the one-row grid that initData sets up; it reads the fragment's icons list
     * on every bind.
     */
    public class IconAdapter extends RecyclerView.Adapter<IconViewHolder> {

        public IconAdapter() {
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_icon_dbc, parent, false);
            return new IconViewHolder(view);
        }

        @Override
        public void onBindViewHolder(IconViewHolder holder, int position) {
            IconItem item=(IconItem) icons.get(position);
            holder.iconTitle.setText(item.getTitle());
            ImageLoader.load(activity,item.getIcon(),holder.iconView,R.mipmap.pic_loading);
            holder.itemView.setOnClickListener(view -> onIconClicked(item,view));
        }

        //点击图标后打开链接，没有链接时提示未完成
        public final void onIconClicked(IconItem item, View v) {
            if(TextUtils.isEmpty(item.getLink())){
                showUnCompleteDialog();
            }else{
                AppRouter.openLinkAuto(item.getLink(),activity);
            }
        }

        @Override
        public int getItemCount() {
            return icons==null?0:icons.size();
        }
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder{

        public TextView iconTitle;
        public ImageView iconView;

        public IconViewHolder(View v) {//ViewHolder的InitView操作
            super(v);
            iconView=(ImageView)v.findViewById(R.id.item_icon_dbc_pic);
            iconTitle=(TextView)v.findViewById(R.id.item_icon_dbc_title);
        }
    }

    /**
     * Renders the channel tabs from channels. Each tab's selected look comes from comparing its
     * position with selectedChannel, so any change to selectedChannel needs a rebind.
     */
    public class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        public ChannelAdapter() {
        }

        @Override
        public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_dbc, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChannelViewHolder holder, int position) {
            ChannelItem item=(ChannelItem)channels.get(position);
            holder.titleView.setText(item.getTitle());

            // The cast requires the title view's parent in item_channel_dbc to be a LinearLayout.
            // The edge margins follow the same first/last rule as the schedule strip.
            if(position==0){
                ((LinearLayout.LayoutParams) holder.titleView.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
            }else{
                ((LinearLayout.LayoutParams) holder.titleView.getLayoutParams()).leftMargin =0;
            }
            if(position==channels.size()-1){
                ((LinearLayout.LayoutParams) holder.titleView.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
            }else{
                ((LinearLayout.LayoutParams) holder.titleView.getLayoutParams()).rightMargin =0;
            }

            // The selected state lets the item's state-based drawables and colors mark the active
            // tab.
            holder.itemView.setSelected((selectedChannel==position));
            holder.itemView.setOnClickListener(view -> onChannelClicked(holder,item,view));
        }

        //点击频道后切换显示：全部频道显示各频道板块，其他频道显示该频道的文章列表
        public final void onChannelClicked(ChannelViewHolder holder, ChannelItem item, View view) {
            // Stores the adapter position, not the id; scroll paging later maps it back to an id
            // through channels.
            selectedChannel=holder.getAbsoluteAdapterPosition();
            if(item.getId()==0){//全部
                allChannelViews.setVisibility(View.VISIBLE);
                channelArticleList.setVisibility(View.GONE);
                listLoading.setVisibility(View.GONE);
            }else{
                allChannelViews.setVisibility(View.GONE);
                channelArticleList.setVisibility(View.VISIBLE);
                listLoading.setVisibility(View.VISIBLE);
                selectChannel(item.getId());
            }
            // Rebinds every tab so the old selection is cleared and the new one is marked.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return channels==null?0:channels.size();
        }
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder{

        public TextView titleView;

        public ChannelViewHolder(View v) {//ViewHolder的InitView操作
            super(v);
            titleView=(TextView)v.findViewById(R.id.item_dbc_channel_title);
        }
    }

    /**
     * finishRefresh runs as soon as reload has sent its requests, so the indicator closes before
     * the new data arrives.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        reload();
        finishRefresh();
    }

    /**
     * The banner autoplays only while the fragment is resumed; onPause stops it again.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(bannerView!=null){
            bannerView.startAutoPlay();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(bannerView!=null){
            bannerView.stopAutoPlay();
        }
    }

    /**
     * Shutting down the scheduler prevents new tickAutoRefresh runs after the fragment is
     * destroyed; a tick that is already running may still finish.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(scheduler!=null){
            scheduler.shutdown();
        }


        if(bannerView!=null){
            bannerView.release();
        }

    }

    /**
     * Runs every second on the scheduler thread, not the main thread. Once more than 2000 ms have
     * passed since the last scroll event, it reports that scrolling stopped, and it repeats that
     * report on every later tick until scrolling resumes. Example: last scroll at 10,000 ms and a
     * tick at 12,500 ms gives 2,500 > 2,000, so false is sent; a tick at 11,500 ms sends nothing.
     */
    private void tickAutoRefresh(){
        long now=System.currentTimeMillis();
        if(now-lastScrollTime>2000){
            //超过两秒认为是停止滚动
            if(autoRefresher!=null){
                autoRefresher.onScrollStateChanged(false,DongBeiChaoFragment.this);
            }
        }
    }

    /**
     * Each scroll event records the time and reports active scrolling to autoRefresher before
     * checking for the bottom.
     */
    public final void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY){
        lastScrollTime=System.currentTimeMillis();
        if(autoRefresher!=null){
            autoRefresher.onScrollStateChanged(true,this);
        }
        //滑到底部时加载所选频道的下一页
        if(view.getChildAt(0).getBottom()==scrollY+view.getHeight()){
            // The bottom is reached when the scroll view's child ends exactly at the visible
            // bottom: with a 3000 px child and a 1200 px viewport, that is scrollY 1800. Paging
            // runs only on a single-channel tab, only when no request is pending, and only when
            // the last page was full.
            if(selectedChannel!=0&&!loadingMore&&hasMore){
                loadingMore=true;
                // selectedChannel is a tab position, so the channel id is looked up in channels
                // before the page held in page is requested.
                loadArticlePage(((ChannelItem) channels.get(selectedChannel)).getId());
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_dongbeichao;
    }

    public void onPageHidden() {
    }

    /**
     * Creates adapters, layout managers and item decorations once; reload later only rebinds
     * them. Also starts the scroll-idle scheduler and the scroll listener.
     */
    @Override
    public void initData() {
        super.initData();
        // Resets paging state and the cache before the channel loop below starts filling the
        // cache.
        page=1;
        articleCache=new HashMap();
        selectedChannel=0;
        int screenWidth=ScreenUtil.getScreenWidth(activity);

        //显示第一板块
        if(topPic!=null&&!TextUtils.isEmpty(topPic.getPic())){
            topPicView.setVisibility(View.VISIBLE);
            if(topPic.getWidth()>0&&topPic.getHeight()>0){
                topPicView.getLayoutParams().height=(screenWidth-getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)*2)
                        *topPic.getHeight()/topPic.getWidth();
            }
            ImageLoader.load(activity,topPic.getPic(),topPicView,com.selveno.bdviews.R.drawable.trans_full_bg);
            topPicView.setOnClickListener(this::openTopPicLink);
        }else{
            topPicView.setVisibility(View.GONE);
        }

        int bannerHeight=getResources().getDimensionPixelSize(R.dimen.dp21);
        bannerView.show(banners, screenWidth,16.0, 9.0,bannerHeight);



        // One column per icon puts every icon in a single row. With no icons the span is 1,
        // because GridLayoutManager rejects a span count below 1.
        iconsView.setLayoutManager(new GridLayoutManager(activity, icons!=null&&!icons.isEmpty()?icons.size():1));
        iconAdapter = new IconAdapter();
        iconsView.setAdapter(iconAdapter);
        if (icons!=null&&!icons.isEmpty()) {
            iconsView.setVisibility(View.VISIBLE);
        }else{
            iconsView.setVisibility(View.GONE);
        }

        scheduleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        scheduleAdapter = new ScheduleAdapter();
        scheduleView.setAdapter(scheduleAdapter);
        // Item decorations add up each time one is added, so they are attached only here and never
        // in reload.
        scheduleView.addItemDecoration(new SpaceItemDecoration(0, getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6)));
        if (schedules!=null&&!schedules.isEmpty()) {
            scheduleTitle.setVisibility(View.VISIBLE);
            if(scheduleTitleText!=null&&!TextUtils.isEmpty(scheduleTitleText)){
                scheduleTitle.setText(scheduleTitleText);
            }else{
                scheduleTitle.setText("赛事直播");
            }
            scheduleView.setVisibility(View.VISIBLE);
            loadSchedules();
        }else{
            scheduleTitle.setVisibility(View.GONE);
            scheduleView.setVisibility(View.GONE);
        }

        if(centerPic!=null&&!TextUtils.isEmpty(centerPic.getPic())){
            centerPicView.setVisibility(View.VISIBLE);
            if(centerPic.getWidth()>0&&centerPic.getHeight()>0){
                centerPicView.getLayoutParams().height=(screenWidth-getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12)*2)
                        *centerPic.getHeight()/centerPic.getWidth();
            }
            int radius=getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6);
            ImageLoader.loadRounded(activity,centerPic.getPic(),centerPicView,com.selveno.bdviews.R.drawable.pic_loading_r6,radius);
            centerPicView.setOnClickListener(this::openCenterPicLink);
        }else{
            centerPicView.setVisibility(View.GONE);
        }

        channelTitleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        channelAdapter = new ChannelAdapter();
        channelTitleView.setAdapter(channelAdapter);
        channelTitleView.addItemDecoration(new SpaceItemDecoration(0, getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp6)));
        articleAdapter=new DBCArticleAdapter(activity);
        // This list shows only the selected channel's pages and stays hidden until a non-zero tab
        // is clicked.
        channelArticleList.setAdapter(articleAdapter);
        channelArticleList.setLayoutManager(new LinearLayoutManager(activity));

        if (channels!=null&&!channels.isEmpty()) {
            channelTitleView.setVisibility(View.VISIBLE);
            allChannelViews.setVisibility(View.VISIBLE);
            channelArticleList.setVisibility(View.GONE);
            listLoading.setVisibility(View.GONE);

            // Unlike reload, this loop does not clear allChannelViews first, so it depends on the
            // container starting empty.
            for (Object channelObject:channels) {
                ChannelItem channel=(ChannelItem) channelObject;
                if(channel.getStyle()==1){
                    DBCListArticleView articleView=new DBCListArticleView(activity);
                    allChannelViews.addView(articleView);
                    articleView.setData(channel);
                }else{
                    DBCSquareArticleView articleView=new DBCSquareArticleView(activity);
                    allChannelViews.addView(articleView);
                    articleView.setData(channel);
                }
                loadArticles(channel.getId());
            }
        }else{
            channelTitleView.setVisibility(View.GONE);
            allChannelViews.setVisibility(View.GONE);
            channelArticleList.setVisibility(View.GONE);
            listLoading.setVisibility(View.GONE);
        }
        // Recording the time now delays the first stopped-scrolling report until two seconds have
        // passed, instead of it firing on the first tick.
        lastScrollTime=System.currentTimeMillis();

        //获取一个用定时器定时执行操作的调度器
        scheduler= Executors.newScheduledThreadPool(1);
        // The first run comes after 1 s, and each later run starts 1 s after the previous one
        // ends, so runs never overlap.
        scheduler.scheduleWithFixedDelay(this::tickAutoRefresh,1,1, TimeUnit.SECONDS);
        // The cast selects NestedScrollView's listener type, whose callback signature matches
        // onScrollChanged.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Binds every view by id. The casts require the layout returned by getLayout to use exactly
     * these view types.
     */
    @Override
    public void initViews(View view) {
        refreshLayout=(CustomSmartRefreshLayout) view.findViewById(R.id.refresh);
        scrollView=(NestedScrollView) view.findViewById(R.id.scroll_view);
        bannerView=(BannerDBCView) view.findViewById(R.id.banner);
        iconsView=(RecyclerView) view.findViewById(R.id.icons_view);
        scheduleTitle=(TextView) view.findViewById(R.id.schedule_title);
        scheduleView=(RecyclerView) view.findViewById(R.id.schedule_view);
        centerPicView=(ImageView) view.findViewById(R.id.center_pic_view);
        channelTitleView=(RecyclerView) view.findViewById(R.id.channel_title_view);
        allChannelViews=(LinearLayout) view.findViewById(R.id.all_channel_views);
        channelArticleList=(RecyclerView) view.findViewById(R.id.channel_article_list);
        listLoading=(ListLoadingBottom) view.findViewById(R.id.list_loading);
        topPicView=(ImageView) view.findViewById(R.id.top_pic_view);
        // When the transparent-background flag is on and a page color is set (not -1), the refresh
        // layout drops its own background.
        if(AppFlags.transparentBackground&&pageColor!=-1){
            refreshLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Same as resetLayout, but sizes the banner from the window width.
     */
    public void adjustLayout() {
        if(bannerView!=null){
            bannerView.updateHeight(ScreenUtil.getWindowWidth(activity));
        }
    }
}
