/*
 * Shows a region's live-room page, loading the room by live id or by region id depending on the
 * launching intent. initViews builds the presenters and then starts the load, and it uses views
 * that initLayout finds, so initLayout must run first. Each room load passes through loadLiveItem,
 * which fills the header, follow button, notice preview and the two tab fragments. It also fires a
 * shop-config request, and that request's callback sets the flags the shop button reads in
 * onClick. An app bar offset listener toggles a compact top bar as the header scrolls away.
 */
package com.selveno.bdregion.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import shop.ShopConfigPresenter;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdregion.R;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.view.PreviewEditBottomWindow;
import com.selveno.bdshop.activity.ShopApplyActivity;
import com.selveno.bdshop.entity.ShopConfigure;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CornerImageView;
import com.selveno.bdviews.text.FontTextViewWithBold;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import event.FollowChangedEvent;

import app.router.AppRouter;

import toast.ToastUtil;

import format.CountFormatter;

import presenter.FollowPresenter;
import presenter.LiveItemPresenter;
import presenter.RegionPresenter;

import follow.FollowStatusHelper;

import config.Url;
import image.ImageLoader;
import screen.ScreenUtil;
import factory.FeedFragmentFactory;
import factory.LiveFragmentFactory;
import org.greenrobot.eventbus.EventBus;
import statusbar.StatusBarUtil;

/**
 * Serves as the click listener for every clickable view in the page and as the app bar's offset
 * listener.
 */
public class AnchorMainPageActivity extends BaseActivity implements View.OnClickListener,
        AppBarLayout.OnOffsetChangedListener {
    public BaseImageView backButton;
    public BaseImageView backDownButton;
    public AppBarLayout appBarLayout;
    public LiveItemPresenter liveItemPresenter;
    public RegionPresenter regionPresenter;
    public FollowPresenter followPresenter;

    public RelativeLayout goShopLayout, goSocialLayout;

    public CornerImageView photoView;
    public TextView nameText;
    public TextView describeText;
    public TextView followButton;
    public TextView usernameDownText;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public LinearLayout topLayout;

    public EditText searchEdit;
    public LinearLayout pageContainer;

    public String[] tabTitles;
    /**
     * Rebuilt on each loadLiveItem call; it holds only the fragments the factories returned, so it
     * can have fewer entries than tabTitles.
     */
    public List fragments;
    /**
     * 0 means the intent's "id" extra names a live room; any other value means the "regionId"
     * extra is looked up instead.
     */
    public int intentType = 0;
    /**
     * Comes from the intent when type is 0, otherwise from the region lookup result; the preview
     * editor is opened with it.
     */
    public String liveId;

    public ShopConfigPresenter shopConfigPresenter;
    /**
     * isShopOpen, canApplyShop and shopHint stay false, false and null until the shop config
     * callback runs.
     */
    public boolean isShopOpen;
    public boolean canApplyShop;
    public String shopHint;
    public String shopId, shopFront;
    public TextView goShopText, goShopDescribeText;
    /**
     * Set in loadLiveItem before the shop request is sent, because the shop callback reads it to
     * pick the owner or visitor texts.
     */
    public boolean isOwner;

    public LinearLayout previewContainer;
    public TextView previewText;
    public TextView distinctNameText;
    public TextView enterLiveText;
    public TextView editPreviewText;
    /**
     * Built on first use and then reused, so its starting title is the notice title from the first
     * time it opened.
     */
    public PreviewEditBottomWindow previewWindow;

    public LiveItem liveItem;
    /**
     * Pixel height equal to 92dp, set at the end of initViews; until then it is 0.
     */
    public double statusBarOffset = 0;

    @Override
    public void initViews() {
        backButton.setOnClickListener(this);
        goSocialLayout.setOnClickListener(this);
        goShopLayout.setOnClickListener(this);
        followButton.setOnClickListener(this);
        backDownButton.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        searchEdit.setOnClickListener(this);
        photoView.setOnClickListener(this);
        enterLiveText.setOnClickListener(this);
        editPreviewText.setOnClickListener(this);

        // Load errors are shown as a toast, and the header and tabs stay unfilled.
        liveItemPresenter = new LiveItemPresenter(this, this, new LiveItemPresenter.LiveItemCallback() {
            @Override
            public void onLoaded(LiveItem liveItem) {
                loadLiveItem(liveItem);
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        });

        // A null result means the region has no live room, and the dialog's button closes the
        // page; errors from this lookup are ignored.
        regionPresenter = new RegionPresenter(this, this, new RegionPresenter.RegionCallback() {
            @Override
            public void onLiveLoaded(LiveItem mini, boolean fix) {
                if (mini == null) {
                    new MyAlertDialog.Builder(AnchorMainPageActivity.this).setTitle("提示").setMessage("该地区没有开通直播间").setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).create().show();
                    return;
                }
                // Needed because a region-based launch never read an id from the intent, and
                // showPreviewEditor passes liveId on.
                liveId = mini.getId();
                loadLiveItem(mini);
            }

            @Override
            public void error(int code, String msg) {
            }
        });
        // On success the button flips its own selected state instead of reading a server value,
        // and the new state is posted so other screens can update.
        followPresenter = new FollowPresenter(this, this, new FollowPresenter.FollowCallback() {
            @Override
            public void onFollowResult(String regionId) {
                followButton.setSelected(!followButton.isSelected());
                if (followButton.isSelected()) {
                    followButton.setText("已关注");
                    FollowStatusHelper.showFollowGuide(AnchorMainPageActivity.this);
                } else {
                    followButton.setText("关注");
                }
                EventBus.getDefault().post(new FollowChangedEvent(regionId, followButton.isSelected()));
            }

            @Override
            public void error(int errorCode, String error) {
                ToastUtil.show(error);
            }
        });

        shopConfigPresenter = new ShopConfigPresenter(this, new ShopConfigPresenter.ShopConfigCallback() {
            @Override
            public void onConfigLoaded(ShopConfigure configure) {
                // The shop entry is hidden only when the isshopping flag is 0.
                if (configure.getIsshopping() == 0) {
                    goShopLayout.setVisibility(View.GONE);
                } else {
                    goShopLayout.setVisibility(View.VISIBLE);
                }
                // For example, shopowner 1, shopStatus 1 and cloase 0 give an open shop;
                // isshopping 1 with shopowner 0 for the page's owner gives canApplyShop.
                isShopOpen = configure.getShopowner() == 1 && configure.getShopStatus() == 1 && configure.getCloase() == 0;
                canApplyShop = configure.getIsshopping() == 1 && configure.getShopowner() == 0 && isOwner;
                if (isShopOpen) {
                    shopId = configure.getShopId();
                    shopFront = configure.getShop_front();
                    goShopText.setText("我的店铺");
                    goShopDescribeText.setText("查看更多商品");
                } else {
                    // Texts for a shop that is not open: the owner sees an apply prompt or a
                    // pending-review note, and a visitor sees a generic shop label.
                    if (isOwner) {
                        if (configure.getShopowner() == 0) {
                            shopHint = "您还没有开通店铺";
                            goShopText.setText("申请县融小店");
                            goShopDescribeText.setText("开通带货功能");
                        } else {
                            shopHint = "您的店铺尚未通过审核";
                            goShopText.setText("我的店铺");
                            goShopDescribeText.setText("查看更多商品");
                        }
                    } else {
                        shopHint = "TA还没有开通店铺";
                        goShopText.setText("县融小店");
                        goShopDescribeText.setText("查看更多商品");
                    }
                }
            }

            @Override
            public void error(int code, String msg) {
                // On failure only the hint changes; button texts and flags keep their earlier
                // values.
                shopHint = "获取店铺信息失败";
            }
        });

        // The load is started after every presenter exists, since loadLiveItem calls
        // shopConfigPresenter from the load callbacks.
        Intent intent = getIntent();
        if (intent != null) {
            intentType = intent.getIntExtra("type", 0);
            if (intentType == 0) {
                liveId = intent.getStringExtra("id");
                // With no "id" extra nothing is loaded and the header stays empty.
                if (liveId != null)
                    liveItemPresenter.load(liveId);
            } else {
                String regionId = intent.getStringExtra("regionId");
                if (regionId != null) {
                    regionPresenter.load(regionId, false);
                }
            }
        }
        statusBarOffset = ScreenUtil.dp2px(this, 92.0F);
    }

    @Override
    public void initLayout() {
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_anchor_main_page);

        // The status bar is made transparent, which is why onTopInset pads the page container.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);

        backButton = findViewById(R.id.back);
        searchEdit = findViewById(R.id.search);

        photoView = findViewById(R.id.photo);
        nameText = findViewById(R.id.name);
        describeText = findViewById(R.id.describe);
        followButton = findViewById(R.id.follow);

        goShopLayout = findViewById(R.id.go_shop);
        goSocialLayout = findViewById(R.id.go_social);

        tabLayout = findViewById(R.id.tab);
        viewPager = findViewById(R.id.tab_viewpager);

        topLayout = findViewById(R.id.top);
        backDownButton = findViewById(R.id.back_down);
        usernameDownText = findViewById(R.id.username_down);

        appBarLayout = findViewById(R.id.appbar);

        goShopText = findViewById(R.id.go_shop_text);
        goShopDescribeText = findViewById(R.id.go_shop_describe);
        previewText = findViewById(R.id.preview);
        distinctNameText = findViewById(R.id.distinct_name);
        enterLiveText = findViewById(R.id.enter_live);
        editPreviewText = findViewById(R.id.edit_preview);
        previewContainer = findViewById(R.id.preview_container);

        pageContainer = findViewById(R.id.page_container);
    }

    @Override
    public void loadContent() {
    }


    @Override
    public void onUnfolded() {
        // While unfolded the page is locked to portrait; onFolded lets the sensor pick the
        // orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFolded() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    /**
     * Called from both load paths, so every header, tab and button state is derived here from the
     * one LiveItem.
     */
    public final void loadLiveItem(LiveItem liveItem) {
        this.liveItem = liveItem;
        User user = UserSave.getUser(this);
        // False when no user is saved; otherwise the room's user id is compared with the saved
        // user's id.
        isOwner = user != null && liveItem.getUserId().equals(user.getId());
        // Asks for the shop config of the room's user, not the viewer's; the reply lands in the
        // callback set up in initViews.
        shopConfigPresenter.request(liveItem.getUserId(), 0);
        ImageLoader.load(this, liveItem.getRegionPhoto(), photoView, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        nameText.setText(liveItem.getRegionName());
        distinctNameText.setText(liveItem.getParentRegionName());
        usernameDownText.setText(liveItem.getRegionName());
        // The notice row appears only when the room has a notice; the owner gets the edit action
        // and others get the enter-live action.
        if (liveItem.getNotice() != null) {
            previewContainer.setVisibility(View.VISIBLE);
            previewText.setText("直播预告：" + liveItem.getNotice().getTitle());
            if (isOwner) {
                enterLiveText.setVisibility(View.GONE);
                editPreviewText.setVisibility(View.VISIBLE);
            } else {
                enterLiveText.setVisibility(View.VISIBLE);
                editPreviewText.setVisibility(View.GONE);
            }
        } else {
            previewContainer.setVisibility(View.GONE);
        }
        // A fans value of 1 marks the viewer as already following this room.
        if (liveItem.getFans() == 1) {
            followButton.setSelected(true);
            followButton.setText("已关注");
        } else {
            followButton.setSelected(false);
            followButton.setText("关注");
        }
        describeText.setText(CountFormatter.format(liveItem.getPlayNum()) + "  场直播");
        tabTitles = new String[]{"往期回顾", "百姓圈"};
        // A new list and adapter are made on each call, so any earlier adapter is replaced.
        fragments = new ArrayList();

        BaseFragment fragment;

        //往期回顾
        fragment = LiveFragmentFactory.getInstance().createLiveFragment(liveItem.getRegionId(), null);
        if (fragment != null) {
            fragments.add(fragment);
        }

        //百姓圈
        fragment = FeedFragmentFactory.getInstance().createVideoFragment(liveItem.getRegionId(), 1, false, null);
        if (fragment != null) {
            fragments.add(fragment);
        }

        QuickFragmentPageAdapter adapter = new QuickFragmentPageAdapter(
                getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        // getTabAt can return null when fewer fragments than titles were added, and those tabs get
        // no custom view.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(createTabView(i));
        }
        // The first tab is bolded here because the listener below fires only on later selection
        // changes.
        setTabBold(tabLayout.getTabAt(0), true);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabBold(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabBold(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Reached from the edit_preview button, which is shown only when the room has a notice, so
     * liveItem and its notice are set by then.
     */
    public final void showPreviewEditor() {
        if (previewWindow == null) {
            previewWindow = new PreviewEditBottomWindow(this, liveId, liveItem.getNotice().getTitle());
            previewWindow.setListener(new PreviewEditBottomWindow.PreviewEditListener() {
                @Override
                public void onPreviewEdited(String title, Long time) {
                    previewText.setText("直播预告：" + title);
                }
            });
        }
        previewWindow.show();
    }

    private View createTabView(int position) {
        // Inflated without a parent; the TabLayout attaches it when it becomes the tab's custom
        // view.
        View view = getLayoutInflater().inflate(R.layout.anchor_tab_item, null, false);
        TextView tv = (TextView) view.findViewById(R.id.text);
        tv.setText(tabTitles[position]);
        return view;
    }

    /**
     * Does nothing for tabs without a custom view; otherwise it sets the bold flag and copies in
     * the tab text, which setupWithViewPager took from the adapter's titles.
     */
    private void setTabBold(TabLayout.Tab tab, boolean bold) {
        if (tab == null || tab.getCustomView() == null)
            return;
        FontTextViewWithBold tv;
        if (bold) {
            tv = tab.getCustomView().findViewById(R.id.text);
            tv.setFontBold(true);
            tv.setText(tab.getText());
        } else {
            tv = tab.getCustomView().findViewById(R.id.text);
            tv.setFontBold(false);
            tv.setText(tab.getText());
        }
    }

    /**
     * After a successful shop application, the owner's shop config is requested again (with no
     * user id) so the button texts and flags refresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ShopApplyActivity.REQUEST) {
            if (resultCode == RESULT_OK) {
                if (isOwner)
                    shopConfigPresenter.request(null, 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back || id == R.id.back_down) {
            finish();
        } else if (id == R.id.go_social) {
        } else if (id == R.id.go_shop) {
            // Checked in order: applying comes first, then opening the live shop, and otherwise
            // the last hint is shown.
            if (canApplyShop) {
                ShopApplyActivity.start(this);
            } else if (isShopOpen) {
                // The shop link is the shop host URL with the shop id appended.
                String url = Url.getHostUrlShop() + shopId;
                AppRouter.openLinkAuto(url, this);
            } else {
                ToastUtil.show(shopHint);
            }
        } else if (id == R.id.follow) {
            // Taps before the room has loaded are ignored.
            if (liveItem != null)
                followPresenter.load(liveItem.getRegionId());
        } else if (id == R.id.search) {
            CircleSearchActivity.start(this);
        } else if (id == R.id.photo) {
        } else if (id == R.id.edit_preview) {
            showPreviewEditor();
        } else if (id == R.id.enter_live) {
            // A play status of 1 means the room is live, and its session is opened by the room's
            // id.
            if (liveItem.getPlayStatus() == 1) {
                AppRouter.openLiveSessionDefault(this, liveItem.getId());
            } else {
                ToastUtil.show("暂未开播");
            }
        }
    }

    /**
     * verticalOffset is 0 with the header fully expanded and grows more negative as it scrolls.
     * For example, at 3x density the offset is 276px, so at -300 the sum is -24 and the bar shows,
     * while at -200 it is 76 and the bar hides.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Show the collapsed top bar once the header has scrolled past the offset
        if ((verticalOffset + statusBarOffset) < 0)
            topLayout.setVisibility(View.VISIBLE);
        else
            topLayout.setVisibility(View.GONE);
    }

    /**
     * Pads the container by the top inset so the content sits below the transparent status bar.
     */
    @Override
    public void onTopInset(int top) {
        pageContainer.setPadding(0, top, 0, 0);
    }
}
