/*
 * Shows a region's home page: a header with photo, name, synopsis, follow state, the next live
 * preview and follower avatars, above a tab pager of live, video and review fragments. initLayout
 * binds the views, and initViews wires the click handlers, builds five presenters, reads the
 * intent and starts the detail, preview and fans loads. When the details arrive, showRegion fills
 * the header and starts the live lookup. Its success or error callback runs setupTabs, which needs
 * regionItem to be set first. onResume reloads details and preview when login state has changed,
 * and onOffsetChanged swaps the collapsed top bar as the app bar scrolls.
 */
package com.selveno.bdregion.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregion.entity.RegionFollowUser;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdregion.view.PreviewEditBottomWindow;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextViewWithBold;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import imaging.BlurUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

import factory.FeedFragmentFactory;
import factory.LiveFragmentFactory;

import callback.PageCallback;

import format.CountFormatter;
import format.DateFormatter;
import format.TimeFormatter;

import org.greenrobot.eventbus.EventBus;

import presenter.FansPresenter;
import presenter.FollowPresenter;
import presenter.PreLiveListPresenter;
import presenter.RegionDetailPresenter;
import presenter.RegionPresenter;

import screen.ScreenUtil;
import toast.ToastUtil;
import event.FollowChangedEvent;
import account.AccountManager;
import com.selveno.bdconnector.data.UserStore;
import statusbar.StatusBarUtil;
import follow.FollowStatusHelper;
import image.ImageLoader;

/**
 * The activity is its own click and app-bar offset listener, so a single onClick dispatches every
 * tap by view id.
 */
public class RegionMainPageActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * 返回按钮
     */
    public BaseImageView backButton;
    /**
     * 封面背景图片
     */
    public LinearLayout coverBackTop;
    /**
     * 分享按钮
     */
    public BaseImageView shareButton;
    /**
     * 更多按钮
     */
    public BaseImageView moreButton;
    /**
     * 分区头像
     */
    public CornerImageView photoView;
    /**
     * 分区名称
     */
    public TextView nameText;
    /**
     * 简介
     */
    public TextView describeText;
    /**
     * 关注按钮
     */
    public TextView followButton;
    /**
     * 标签
     */
    public TabLayout tabLayout;
    /**
     * 主内容区
     */
    public ViewPager viewPager;
    /**
     * 顶部布局
     */
    public LinearLayout topLayout;
    /**
     * 顶部返回
     */
    public BaseImageView backDownButton;
    /**
     * 顶部用户名
     */
    public TextView usernameDownText;
    /**
     * appBar
     */
    public AppBarLayout appBar;
    /**
     * 预告信息
     */
    public TextView previewDescribeText, previewTimeText, distinctNameText, editPreviewButton;
    /**
     * 预告列表布局
     */
    public RelativeLayout previewContainer;
    /**
     * 分割线
     */
    public View lineView;
    /**
     * 已关注人数文字
     */
    public TextView followCountText;
    /**
     * 关注成员头像布局
     */
    public LinearLayout membersLayout;

    /**
     * tab标题
     */
    public String[] tabTitles;

    /**
     * 分区详情presenter
     */
    public RegionDetailPresenter regionDetailPresenter;
    /**
     * 直播信息presenter
     */
    public RegionPresenter regionPresenter;
    /**
     * 预告列表
     */
    public PreLiveListPresenter preLiveListPresenter;
    /**
     * 成员列表
     */
    public FansPresenter fansPresenter;
    /**
     * 关注presenter
     */
    public FollowPresenter followPresenter;

    /**
     * 预告
     */
    public PreLiveItem preLiveItem;
    /**
     * 直播
     */
    public LiveItem liveItem;
    /**
     * tab的fragment列表
     */
    public List fragments;
    /**
     * viewpager适配器
     */
    public QuickFragmentPageAdapter pageAdapter;
    /**
     * 分区id
     */
    public String regionId;
    /**
     * 分区
     */
    public RegionItem regionItem;

    /**
     * 当前用户id
     */
    public String currentUserId;
    /**
     * 编辑预告窗口
     */
    public PreviewEditBottomWindow editWindow;
    /**
     * 成员头像大小
     */
    public int memberSizePx;
    /**
     * 头部偏移量
     */
    public double topOffset = 0;
    /**
     * 是否直接跳转到指定tab
     */
    public boolean toTab = false;
    /**
     * 跳转指定tab的索引
     */
    public int tabIndex = 0;
    /**
     * 是否已登录，用来在登录状态变化时刷新
     */
    public boolean isLoggedIn;
    /**
     * tab选中监听
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Inflates with a null parent, so the tab custom view gets its layout params from the tab and
     * not from the XML root; tabTitles must already hold the index.
     */
    private View createTabView(int idx) {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.region_tab_item, null, false);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(tabTitles[idx]);
        return view;
    }

    /**
     * Builds tab titles, tabs and fragments in matching order, and can run more than once because
     * every live load, success or error, calls it. Titles are joined with leading commas and the
     * first comma is cut off. With a live item and examineType 1, ",直播,视频,审核" becomes three
     * titles; with neither it becomes ",视频", which gives the single title "视频".
     */
    private void setupTabs(LiveItem liveItem) {
        // 标题
        StringBuilder b = new StringBuilder();
        // A live tab exists only when the item and its last play time are both non-null; the same
        // test is repeated when fragments are added, so titles and pages line up.
        if (liveItem != null && liveItem.getLastPlayTime() != null) {
            setLiveItem(liveItem);
            b.append(",");
            b.append("直播");
        }
        b.append(",").append("视频");
        // 如果包含审核状态，那么加上“审核”
        if (regionItem.getExamineType() == 1) {
            b.append(",").append("审核");
        }
        // substring(1) drops the leading comma that every append starts with, so split yields no
        // empty first title.
        tabTitles = b.toString().substring(1).split(",");

        // Clears tabs from an earlier run, since onResume and repeated loads rebuild the page.
        tabLayout.removeAllTabs();
        // 添加tab
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab t = tabLayout.newTab();
            t.setCustomView(createTabView(i));
            t.setText(tabTitles[i]);
            tabLayout.addTab(t);
        }
        // 设置默认tab
        updateTabStyle(tabLayout.getTabAt(0), true);

        // The previous listener is removed first; otherwise each rebuild would stack another
        // listener, and every selection would restyle and page several times.
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
                // Selecting a tab pages the pager, and the pager's onPageSelected selects the tab
                // back. That does not loop, because re-selecting the current tab goes to
                // onTabReselected, which does nothing.
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // A fresh list on each run; the adapter receives it through its constructor or update.
        fragments = new ArrayList<>();
        // 设置初始化索引
        int offset = 0;
        // 最终选中的tab位置
        int selectedIndex = 0;
        // 直播
        BaseFragment f;
        if (liveItem != null && liveItem.getLastPlayTime() != null) {
            // Live is always the first page when present, so its count is written to tab 0.
            f = LiveFragmentFactory.getInstance().createLiveFragment(liveItem.getRegionId(), new PageCallback() {
                @Override
                public void onCountLoaded(int count) {
                    setTabCount(0, count);
                }
            });
            if (f != null) {
                fragments.add(f);
                // 移动索引
                offset++;
            }
        }
        // 视频
        final int videoIndex = offset;
        // videoIndex is captured as final so the async count lands on the video tab: 1 when a live
        // tab precedes it, 0 otherwise. The boolean tells the factory whether the region has
        // review enabled.
        f = FeedFragmentFactory.getInstance()
                .createVideoFragment(regionId, 1, regionItem.getExamineType() == 1, new PageCallback() {
                    @Override
                    public void onCountLoaded(int count) {
                        setTabCount(videoIndex, count);
                    }
                });
        if (f != null) {
            fragments.add(f);
            // tabIndex comes from the "tab" extra; 1 picks the video page and 2 the review page.
            // For example, with a live tab and tabIndex 1, selectedIndex becomes 1. Any other
            // value keeps page 0.
            if (tabIndex == 1) {
                selectedIndex = offset;
            }
            // 移动索引
            offset++;
        }
        // 审核视频
        if (regionItem.getExamineType() == 1) {
            // Review is always the last page when present, so offset is not advanced after it, and
            // its count is shown as a badge rather than in brackets.
            final int examineIndex = offset;
            f = FeedFragmentFactory.getInstance().createExamineFragment(regionId, new PageCallback() {
                @Override
                public void onCountLoaded(int count) {
                    setTabBadge(examineIndex, count);
                }
            });
            if (f != null) {
                fragments.add(f);
                if (tabIndex == 2) {
                    selectedIndex = offset;
                }
            }
        }
        // The adapter and page listener are created only on the first run; later runs only swap
        // fragments and titles, so page listeners are not added twice.
        if (pageAdapter == null) {
            pageAdapter = new QuickFragmentPageAdapter(getSupportFragmentManager(), fragments, tabTitles);
            viewPager.setAdapter(pageAdapter);
            // Three pages at most exist, so this limit keeps every built page alive while swiping.
            viewPager.setOffscreenPageLimit(3);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the tab strip in step when the user swipes pages.
                    tabLayout.selectTab(tabLayout.getTabAt(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            pageAdapter.update(fragments, tabTitles);
        }
        // Applies the intent-chosen page after the tabs and adapter are both in place.
        tabLayout.selectTab(tabLayout.getTabAt(selectedIndex));
        // When the caller asked to jump to a tab, the header is collapsed with animation so the
        // tab content is in view.
        if (toTab) {
            appBar.setExpanded(false, true);
        }
    }

    /**
     * Stores the live item that onClick checks for play status. setupTabs(null) does not clear it,
     * so an earlier value stays.
     */
    private void setLiveItem(LiveItem liveItem) {
        this.liveItem = liveItem;
    }

    /**
     * 加载模糊背景图
     */
    private void loadBlurredBackground(String url) {
        // Runs on a plain background thread: it downloads and decodes the cover, scales it to a
        // fifth of the header size, and blurs it five times at radius 25. Any IOException,
        // including a malformed URL, falls back to the loading placeholder. The result is posted
        // to the main looper because views may only be touched on the UI thread.
        new Thread() {
            @Override
            public void run() {
                Bitmap scaledBmp;
                try {
                    //下载图片
                    URL pictureUrl = new URL(url);
                    //模糊化处理
                    Bitmap bitmap;
                    try (InputStream in = pictureUrl.openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // Scaling down first makes each blur pass cheaper and wider. For example, 1080
                    // px of screen width gives 216 px, and 260 dp at density 3 (780 px) gives 156
                    // px.
                    scaledBmp = BlurUtil.scale(bitmap, ScreenUtil.getScreenWidth(RegionMainPageActivity.this) / 5, ScreenUtil.dp2px(RegionMainPageActivity.this, 260) / 5);
                    // Each pass feeds its output into the next, so the blur accumulates over five
                    // passes.
                    for (int i = 0; i < 5; i++) {
                        scaledBmp = BlurUtil.blur(RegionMainPageActivity.this, scaledBmp, 25);
                    }
                } catch (IOException e) {
                    // The placeholder bitmap is set unblurred.
                    scaledBmp = BitmapFactory.decodeResource(getResources(), com.selveno.bdbase.R.mipmap.pic_loading);
                }
                // The Runnable below needs an effectively final copy, because scaledBmp is
                // reassigned in the loop.
                Bitmap finalScaledBmp = scaledBmp;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //使背景生效
                        coverBackTop.setBackground(new BitmapDrawable(getResources(), finalScaledBmp));
                    }
                });
            }
        }.start();
    }

    /**
     * 更新TabLayout选中状态
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        // Tabs without the custom view are skipped, since both branches look up views inside it.
        if (tab.getCustomView() == null) {
            return;
        }
        if (selected) {
            FontTextViewWithBold tabTextView = tab.getCustomView().findViewById(R.id.text);
            FontTextViewWithBold countTextView = tab.getCustomView().findViewById(R.id.count_text);
            tabTextView.setFontBold(true);
            countTextView.setFontBold(true);
            // Resets the text from the tab's own text, which setupTabs set to the same title.
            tabTextView.setText(tab.getText());
        } else {
            FontTextViewWithBold tabTextView = tab.getCustomView().findViewById(R.id.text);
            FontTextViewWithBold countTextView = tab.getCustomView().findViewById(R.id.count_text);
            tabTextView.setFontBold(false);
            countTextView.setFontBold(false);
            tabTextView.setText(tab.getText());
        }
    }

    /**
     * Writes the count in full-width brackets; 12 becomes "（12）". If the tab or its custom view is
     * missing, nothing is written, which covers a callback that fires after a rebuild left fewer
     * tabs.
     */
    private void setTabCount(int tab, int count) {
        TabLayout.Tab tabAt = tabLayout.getTabAt(tab);
        if (tabAt != null && tabAt.getCustomView() != null) {
            TextView countTv = tabAt.getCustomView().findViewById(R.id.count_text);
            countTv.setText("（" + count + "）");
        }
    }

    /**
     * The window is built once, seeded with the title of the preview shown at that moment, and
     * reused on later opens. Edits update only the two labels, not preLiveItem. The caller must
     * make sure preLiveItem is non-null.
     */
    private void showPreviewEditWindow() {
        if (editWindow == null) {
            editWindow = new PreviewEditBottomWindow(this, regionId, preLiveItem.getTitle());
            editWindow.setListener(new PreviewEditBottomWindow.PreviewEditListener() {

                @Override
                public void onPreviewEdited(String describe, Long startTime) {
                    previewDescribeText.setText(describe);
                    previewTimeText.setText(TimeFormatter.formatDateTime(startTime));
                }
            });
        }
        editWindow.show();
    }

    /**
     * Flags are added only when positive. Only "id" is set here, so "toTab" and "tab" keep their
     * defaults (false and 0) in initViews unless a caller supplies them another way.
     */
    public static void start(Context context, int flags, String id) {
        Intent intent = new Intent(context, RegionMainPageActivity.class);
        if (flags > 0) {
            intent.addFlags(flags);
        }
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Opens the page with no extra intent flags.
     */
    public static void start(Context context, String id) {
        start(context, 0, id);
    }

    @Override
    public void loadContent() {

    }

    @Override
    public void initViews() {
        // currentUserId decides whether the preview button acts as edit (anchor) or watch
        // (viewer).
        currentUserId = UserStore.getUserId(this);
        memberSizePx = ScreenUtil.dp2px(this, getResources().getInteger(R.integer.memberSize));
        // Baseline login state; onResume compares it with UserStore.isLogin to detect a change.
        isLoggedIn = AccountManager.getInstance(this).isLogin();

        backButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        backDownButton.setOnClickListener(this);
        appBar.addOnOffsetChangedListener(this);
        photoView.setOnClickListener(this);
        editPreviewButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // Region details feed showRegion, which also starts the live lookup; errors only show a
        // toast.
        regionDetailPresenter = new RegionDetailPresenter(this, this, new RegionDetailPresenter.RegionDetailCallback() {
            @Override
            public void onRegionLoaded(RegionItem regionItem) {
                showRegion(regionItem);
            }

            @Override
            public void error(int errorCode, String message) {
                ToastUtil.show(message);
            }
        });
        // Both outcomes build the tabs, so a failed live lookup still yields the video tab, just
        // without a live tab.
        regionPresenter = new RegionPresenter(this, this, new RegionPresenter.RegionCallback() {
            @Override
            public void onLiveLoaded(LiveItem liveItem, boolean fromBg) {
                setupTabs(liveItem);
            }

            @Override
            public void error(int errorCode, String message) {
                setupTabs(null);
            }
        });
        // An error is treated like an empty list, which hides the preview panel.
        preLiveListPresenter = new PreLiveListPresenter(this, this, new PreLiveListPresenter.PreLiveListCallback() {
            @Override
            public void onLoaded(List preLiveItems) {
                showPreview(preLiveItems);
            }

            @Override
            public void error(int errorCode, String message) {
                showPreview(null);
            }

            @Override
            public void finish() {

            }
        });
        // Only the fan list is used; the total count is ignored, and errors leave the current
        // avatars as they are.
        fansPresenter = new FansPresenter(this, this, new FansPresenter.FansCallback() {
            @Override
            public void onLoaded(List fans, int count) {
                showMembers(fans);
            }

            @Override
            public void error(int errorCode, String message) {

            }

            @Override
            public void finish() {

            }
        });

        // The button's state is flipped locally rather than read from the result. A region that
        // was followed becomes "关注", and the new state is broadcast on the EventBus for other
        // screens.
        followPresenter = new FollowPresenter(this, this, new FollowPresenter.FollowCallback() {
            @Override
            public void onFollowResult(String regionId) {
                followButton.setSelected(!followButton.isSelected());
                if (followButton.isSelected()) {
                    followButton.setText("已关注");
                    FollowStatusHelper.showFollowGuide(RegionMainPageActivity.this);
                } else {
                    followButton.setText("关注");
                }
                EventBus.getDefault().post(new FollowChangedEvent(regionId, followButton.isSelected()));
            }

            @Override
            public void error(int errorCode, String message) {
                ToastUtil.show(message);
            }
        });

        // A missing "id" leaves regionId null; the loads below still run with it.
        Intent intent = getIntent();
        if (intent != null) {
            regionId = intent.getStringExtra("id");
            toTab = intent.getBooleanExtra("toTab", false);
            tabIndex = intent.getIntExtra("tab", 0);

            regionDetailPresenter.load(regionId);
            // Previews are requested from the current local time onward, formatted as the string
            // the presenter expects.
            String startTime = new DateFormatter().format("yyyy-MM-dd HH:mm:ss");
            preLiveListPresenter.load(regionId, startTime, null, -1, 2);
            fansPresenter.load(regionId, 1, 5);
        }

        // The threshold in pixels at which onOffsetChanged switches to the collapsed top bar.
        topOffset = ScreenUtil.dp2px(this, 92);
    }

    @Override
    public void initLayout() {
        // The content view must be set before the findViewById calls below; the status bar is made
        // transparent with light icons to sit over the cover.
        setContentView(R.layout.activity_region_main_page);
        StatusBarUtil.setLightIcons(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        backButton = findViewById(R.id.back);
        coverBackTop = findViewById(R.id.cover_back_top);
        shareButton = findViewById(R.id.share);
        moreButton = findViewById(R.id.more);
        photoView = findViewById(R.id.photo);
        nameText = findViewById(R.id.name);
        describeText = findViewById(R.id.describe);
        followButton = findViewById(R.id.follow);
        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.tab_viewpager);
        topLayout = findViewById(R.id.top);
        backDownButton = findViewById(R.id.back_down);
        usernameDownText = findViewById(R.id.username_down);
        appBar = findViewById(R.id.appbar);
        previewDescribeText = findViewById(R.id.preview_describe);
        previewTimeText = findViewById(R.id.preview_time);
        distinctNameText = findViewById(R.id.distinct_name);
        editPreviewButton = findViewById(R.id.edit_preview);
        previewContainer = findViewById(R.id.preview_container);
        lineView = findViewById(R.id.line);
        followCountText = findViewById(R.id.follow_count);
        membersLayout = findViewById(R.id.members);
    }

    @Override
    public void onUnfolded() {
        // When unfolded, the screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        // When folded, the sensor is allowed to pick any orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * 新建显示用户的头像
     */
    public final View createMemberView(RegionFollowUser user) {
        // The negative right margin pulls each following avatar over this one, and the 1 px
        // padding leaves the white border drawable showing as a ring.
        CircleImageView images = new CircleImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(memberSizePx, memberSizePx);
        // 负边距使头像重叠
        layoutParams.rightMargin = -1 * ScreenUtil.dp2px(this, getResources().getInteger(R.integer.memberMargin));
        images.setLayoutParams(layoutParams);
        images.setPadding(1, 1, 1, 1);
        images.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.white_border, getTheme()));
        ImageLoader.load(RegionMainPageActivity.this, user.getPhoto(), images);
        return images;
    }

    /**
     * 设置会员列表
     *
     * @param users 会员
     */
    public final void showMembers(List users) {
        // Old avatars are removed first. An empty list also drops the click listener, so an empty
        // row does not open the fans page; the list itself must not be null.
        membersLayout.removeAllViews();
        if (users.size() == 0) {
            membersLayout.setOnClickListener(null);
            return;
        }
        // Unchecked cast: the raw list is assumed to hold RegionFollowUser items.
        for (RegionFollowUser user : (List<RegionFollowUser>) users) {
            membersLayout.addView(createMemberView(user));
        }
        // 最后添加一个箭头
        BaseImageView arrowImg = new BaseImageView(this);
        arrowImg.setImageResource(R.mipmap.anchor_fans_arrow);
        int arrowSize = ScreenUtil.dp2px(this, getResources().getInteger(R.integer.memberArrowSize));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
        layoutParams.leftMargin = ScreenUtil.dp2px(this, getResources().getInteger(R.integer.memberArrowMargin));
        arrowImg.setLayoutParams(layoutParams);
        membersLayout.addView(arrowImg);
        // Only a non-empty row gets a listener, and onClick sends it to the fans page.
        membersLayout.setOnClickListener(this);
    }

    public final void showPreview(List preLives) {
        // Only the first preview is shown; null and empty lists both hide the panel and its
        // divider.
        if (preLives != null && preLives.size() > 0) {
            preLiveItem = (PreLiveItem) preLives.get(0);
            previewContainer.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            previewDescribeText.setText(preLiveItem.getTitle());
            previewTimeText.setText(TimeFormatter.formatDateTime(preLiveItem.getStartTime()));
            // 显示用户主播还是普通用户的按钮文字
            if (preLiveItem.getAnchorId().equals(currentUserId)) {
                // The anchor sees "修改" (edit), everyone else "观看" (watch); getAnchorId is assumed
                // non-null.
                editPreviewButton.setText("修改");
            } else {
                editPreviewButton.setText("观看");
            }
        } else {
            // 没有预告就隐藏列表面板
            previewContainer.setVisibility(View.GONE);
            // The divider is hidden together with the panel.
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets regionItem before starting the live load, because setupTabs reads getExamineType from
     * it. Each call rebuilds the tabs through that load.
     */
    public final void showRegion(RegionItem regionItem) {
        this.regionItem = regionItem;
        // 加载直播和tab
        regionPresenter.load(regionId, false);
        // 分区信息
        ImageLoader.load(this, regionItem.getPhoto(), photoView, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        nameText.setText(regionItem.getRegionName());
        // 所属分区
        distinctNameText.setText(regionItem.getParent() == null ? "" : regionItem.getParent().getRegionName());
        // 顶部名称
        usernameDownText.setText(regionItem.getRegionName());
        // 加载背景
        loadBlurredBackground(regionItem.getPhoto());

        // 是否关注
        if (regionItem.getFollow() == 1) {
            // A follow value of 1 means followed; any other value shows the follow button.
            followButton.setSelected(true);
            followButton.setText("已关注");
        } else {
            followButton.setSelected(false);
            followButton.setText("关注");
        }
        // 已关注的人数
        followCountText.setText(regionItem.getFansNum() + "人已关注");
        // Null or empty synopsis text falls back to the placeholder.
        if (TextUtils.isEmpty(regionItem.getSynopsis())) {
            describeText.setText("TA没有设置简介");
        } else {
            describeText.setText(regionItem.getSynopsis());
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatch for all views registered in initViews and showMembers.
        int id = v.getId();
        if (id == R.id.back || id == R.id.back_down) {
            finish();
        } else if (id == R.id.follow) {
            // The button text changes only in the presenter's result callback, not here.
            followPresenter.load(regionId);
        } else if (id == R.id.photo) {
            // 跳转到头像预览
            if (regionItem != null) {
                // The photo tap is ignored until details have loaded.
                ImageViewActivity.launch(RegionMainPageActivity.this, regionItem.getPhoto(), null);
            }
        } else if (id == R.id.edit_preview) {
            if (preLiveItem != null) {
                // The anchor edits the preview. A viewer may enter the room only when liveItem
                // exists and its play status is 1; otherwise a "not live yet" toast is shown.
                if (preLiveItem.getAnchorId().equals(currentUserId)) {
                    // 自己是主播
                    showPreviewEditWindow();
                } else {
                    // 进入直播间
                    if (liveItem == null || liveItem.getPlayStatus() != 1) {
                        ToastUtil.show("暂未开播");
                        return;
                    }
                    AppRouter.openLiveSessionDefault(this, liveItem.getId());
                }
            }
        } else if (id == R.id.members) {
            // Reachable only when showMembers attached the listener.
            RegionFansActivity.start(RegionMainPageActivity.this, regionId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when login state has flipped and initViews has set up the presenter and the
        // id. Details (which also rebuild the tabs) and previews are refreshed, the fans list is
        // not, and the new state becomes the baseline.
        boolean currentLogin = UserStore.isLogin(this);
        // 如果是登录状态改变，那么刷新一下
        if (isLoggedIn != currentLogin && regionDetailPresenter != null && regionId != null) {
            currentUserId = UserStore.getUserId(this);
            regionDetailPresenter.load(regionId);
            preLiveListPresenter.load(regionId, new DateFormatter().format("yyyy-MM-dd HH:mm:ss"), null, -1, 2);
            isLoggedIn = currentLogin;
        }
    }

    /**
     * @param verticalOffset 最大为0，逐渐移动到负数
     */
    @Override
    public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
        // The offset runs from 0 down to negative values. With topOffset 276 px (92 dp at density
        // 3), an offset of -300 gives -24, which shows the top bar with dark icons; at -200 the
        // bar is hidden and light icons return.
        if (verticalOffset + topOffset < 0) {
            // 顶部置顶，并显示黑色的状态
            topLayout.setVisibility(View.VISIBLE);
            StatusBarUtil.setDarkIcons(this);
            return;
        }
        topLayout.setVisibility(View.GONE);
        StatusBarUtil.setLightIcons(this);
    }

    /**
     * 设置未处理个数
     *
     * @param type  tab索引
     * @param count 个数
     */
    public final void setTabBadge(int type, int count) {
        // The badge view is visible only for a positive count, and its text is still formatted
        // when it is hidden; a missing tab or custom view is ignored.
        TabLayout.Tab tab = tabLayout.getTabAt(type);
        if (tab != null && tab.getCustomView() != null) {
            TextView countTextView = tab.getCustomView().findViewById(R.id.count_msg);
            if (count > 0) {
                countTextView.setVisibility(View.VISIBLE);
            } else {
                countTextView.setVisibility(View.GONE);
            }
            countTextView.setText(CountFormatter.format(count));
        }
    }
}
