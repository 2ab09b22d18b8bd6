/*
 * Shows one circle article and handles the reader's actions on it. The article is identified by
 * the request id and divcol that start or startWithFlags put in the intent. initLayout must bind
 * the views first. initViews then reads the extras and builds the presenters, and loadContent asks
 * ArticleDetailPresenter for the article, whose success fills the page through bindTheme. Follow,
 * like, collect, comment and delete clicks go through onClick to InteractionManager. Its callbacks
 * flip button states, adjust counts, post EventBus events and report integral points from configs
 * loaded at start.
 */
package com.selveno.bdcircle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.views.CircleTitleView;
import com.selveno.bdcircle.views.CommentReplyView;
import com.selveno.bdcircle.views.SimpleImageBanner;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdreport.views.ReadReporter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import account.AccountManager;

import callback.LoadCallback;

import config.AppConfig;

import event.CommentPostedEvent;
import event.DeleteEvent;
import event.LikeEvent;

import event.FollowEvent;

import integral.IntegralReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import presenter.ArticleDetailPresenter;
import presenter.InteractionManager;

import app.router.AppRouter;

import screen.ScreenUtil;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

public class CircleArtDetailsActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout pageLayout;
    public CircleTitleView titleView;
    public CommentReplyView commentDialog = null;
    public InteractionManager likeCollectPresenter;
    /**
     * Filled asynchronously by initViews; stays null until loaded or after a load error, and then
     * no like points are reported.
     */
    public List likeConfigs;
    public List followConfigs;
    public CircleImageView headImage;
    public TextView nameView, dateView;
    public Button focusButton;
    public ImageView shareButton;
    public SimpleImageBanner bannerView;
    public TextView articleTitleView;
    public TextView contentView;
    public LinearLayout commentButton, likeLayout, collectButton, deleteButton;
    public ImageView likeImage;
    public ImageView collectionImage;
    public TextView praiseNumView, commentNumView, collectNumView, addressView;
    public ArticleDetailPresenter detailPresenter;
    /**
     * Ids from the launching intent, used to load the detail, to like and collect, and to load
     * comments.
     */
    public String requestId, requestDivcol;
    /**
     * Empty string when nobody is logged in, so bindTheme's comparison does not match a non-empty
     * author id.
     */
    public String currentUserId;

    /**
     * Ids taken from the loaded article by bindTheme and used for sharing, reporting, deleting and
     * the posted events; they stay null until the detail has loaded.
     */
    public String articleId,divcol;
    public String shareTitle,shareUrl,content,firstImage;

    public String authorId;

    public SharePopupWindow sharePopup;

    public ReadReporter reportPopup;

    /**
     * Only id 9, the report item added in showSharePopup, is handled. The reporter is created on
     * first use and reused, and it reports the article by articleId and divcol.
     */
    private void onShareItemSelected(int id,boolean check){
        if(id== 9){
            if(reportPopup==null){
                reportPopup = new ReadReporter(this, 5, "1663225440690");
            }
            reportPopup.report(articleId,divcol);
        }

    }

    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopupWindow(this);
            // authorId is set by bindTheme, so the report item needs the details loaded first. The popup
            // is built once, so whether it has the report item is fixed when it first opens.
            if (authorId != null && !authorId.equals(currentUserId)) {
                sharePopup.addItem(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
            sharePopup.setItemClickListener((id,check)-> CircleArtDetailsActivity.this.onShareItemSelected(id,check));
        }
        // Share data is refreshed each time the popup opens, so the popup, though built once, uses
        // the values from the latest bindTheme. firstImage stays null when the article has no
        // images.
        sharePopup.setShareData(shareTitle, shareUrl, content, firstImage);
        sharePopup.showAt(getWindow());
    }

    public static void startWithFlags(Context context, int flags, String requestId, String divcol) {
        Intent intent = new Intent(context, CircleArtDetailsActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only positive flag values are added; start passes 0 for none.
        if (flags > 0) {
            intent.addFlags(flags);
        }
        // These keys must match the ones read back in initViews.
        intent.putExtra("INTENT_REQUEST_ID", requestId);
        intent.putExtra("INTENT_REQUEST_DIVCOL", divcol);
        context.startActivity(intent);
    }

    public static void start(Context context, String requestId, String divcol) {
        startWithFlags(context, 0, requestId, divcol);
    }

    @Override
    public void loadContent() {
        // Relies on initViews having created detailPresenter and read requestId.
        detailPresenter.loadDetail(requestId, requestDivcol);
    }

    @Override
    public void initViews() {
        //注册订阅
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check keeps a repeated call from registering twice, which EventBus
            // rejects with an exception.
            EventBus.getDefault().register(this);
        }

        // titleView is bound in initLayout, which therefore has to run before this method.
        titleView.setListener(new CircleTitleView.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });

        requestId = getIntent().getStringExtra("INTENT_REQUEST_ID");
        requestDivcol = getIntent().getStringExtra("INTENT_REQUEST_DIVCOL");
        //初始化 当前登录用户id
        User user = UserSave.getUser(this);
        currentUserId = user == null ? "" : user.getId();

        //积分配置表 获取数据
        IntegralDataLoader integralDataLoader = new IntegralDataLoader(this);
        // The two loads run independently and only store their lists; if either fails, its field
        // stays null and that action earns no points.
        integralDataLoader.load(8, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List datas) {
                likeConfigs = datas;
            }

            @Override
            public void error() {

            }
        });
        integralDataLoader.load(9, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List datas) {
                followConfigs = datas;
            }

            @Override
            public void error() {

            }
        });
        likeCollectPresenter = new InteractionManager(this, new InteractionManager.InteractionListener() {
            @Override
            public void finish() {

            }

            @Override
            public void error(int requestCode, String extras) {
                ToastUtil.show(extras);
            }

            @Override
            public void onLike(String id, String itemDivcol, boolean result) {
                ToastUtil.show(result ? "点赞成功" : "取消点赞");
                likeImage.setSelected(result);
                // The new count is computed from the shown text, so it depends on bindTheme having
                // set a plain integer; for example "12" becomes "13" on like and "11" on unlike.
                int temp = Integer.valueOf(praiseNumView.getText().toString()) + (result ? 1 : -1);
                praiseNumView.setText(String.valueOf(temp));
                EventBus.getDefault().post(new LikeEvent(result, articleId));
                //点赞加积分
                if (result && likeConfigs != null && likeConfigs.size() > 0) {
                    for (int i = 0; i < likeConfigs.size(); i++) {
                        IntegralConfig config = (IntegralConfig) likeConfigs.get(i);
                        IntegralReporter.report(CircleArtDetailsActivity.this, config.getId(), articleId, divcol);
                    }
                }
            }

            @Override
            public void onCollect(String id, boolean result) {
                ToastUtil.show(result ? "收藏成功" : "取消收藏");
                collectionImage.setSelected(result);
            }

            @Override
            public void onFollow(String userId, boolean result) {
                focusButton.setText(result ? "已关注" : "关注");
                focusButton.setSelected(result);
                // FollowEvent is posted for both follow and unfollow. Points are reported only on
                // follow, against the followed user with no divcol.
                EventBus.getDefault().post(new FollowEvent(userId, System.currentTimeMillis()));
                //关注加积分
                if (result && followConfigs != null) {
                    for (int i = 0; i < followConfigs.size(); i++) {
                        IntegralConfig config = (IntegralConfig) followConfigs.get(i);
                        IntegralReporter.report(CircleArtDetailsActivity.this, config.getId(), userId, null);
                    }
                }
            }

            @Override
            public void onDelete(String id) {
                ToastUtil.show("删除成功");
                // Other screens learn of the deletion through DeleteEvent before this one closes.
                EventBus.getDefault().post(new DeleteEvent(articleId));
                CircleArtDetailsActivity.this.finish();
            }
        });
        detailPresenter = new ArticleDetailPresenter(this, new LoadCallback() {
            @Override
            public void error(int requestCode, String extras) {
                ToastUtil.show(extras);
            }

            @Override
            public void success(Object o) {
                final CircleTheme theme = (CircleTheme) o;
                // A null result is ignored, leaving the page as laid out.
                if (null == theme) {
                    return;
                }
                bindTheme(theme);
            }

            @Override
            public void finish() {

            }
        });
        focusButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        headImage.setOnClickListener(this);

    }

    @Override
    public void initLayout() {
        StatusBarUtil.setColor(this, com.selveno.bdviews.R.color.trans_0);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.asdk_activity_local_circle_details_layout);
        titleView = findViewById(R.id.title_view);
        pageLayout = findViewById(R.id.page_out);
        headImage = findViewById(R.id.imgHead);
        nameView = findViewById(R.id.tvName);
        dateView = findViewById(R.id.tvDate);
        focusButton = findViewById(R.id.btFocus);
        shareButton = findViewById(R.id.btShare);
        bannerView = findViewById(R.id.bannerView);
        articleTitleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tvContent);
        commentButton = findViewById(R.id.btComment);
        likeLayout = findViewById(R.id.btLikeLayout);
        collectButton = findViewById(R.id.btCollect);
        deleteButton = findViewById(R.id.btDelete);
        likeImage = findViewById(R.id.imgLike);
        collectionImage = findViewById(R.id.imgCollection);
        praiseNumView = findViewById(R.id.tvPraiseNum);
        commentNumView = findViewById(R.id.tvCommentNum);
        collectNumView = findViewById(R.id.tvCollectNum);
        addressView = findViewById(R.id.tvAddress);
        //预设banner高度
        bannerView.getLayoutParams().height = ScreenUtil.getDefaultHeight(this);
    }

    @Override
    public void onTopInset(int inset) {
        // Pads only the top so the page content starts below the reported inset.
        pageLayout.setPadding(0,inset,0,0);
    }

    @Override
    public void onUnfolded(){
        // Unfolded locks to portrait and uses the unfolded banner height; onFolded undoes both.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bannerView.getLayoutParams().height = ScreenUtil.getUnfoldedHeight(this);
    }

    @Override
    public void onFolded(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        bannerView.getLayoutParams().height = ScreenUtil.getDefaultHeight(this);
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so the TextView can be
     * updated here. Like onLike, it parses the shown count and adds 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCommentSuccessEvent(CommentPostedEvent event) {
        //评论成功后更新评论数
        int temp = Integer.valueOf(commentNumView.getText().toString()) + 1;
        commentNumView.setText(String.valueOf(temp));
    }

    /**
     * The confirm button only sends the delete request; closing the page happens in the onDelete
     * callback.
     */
    public final void showDeleteDialog() {
        new MyAlertDialog.Builder(this).setTitle("提示").setMessage("确定删除这篇文章？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likeCollectPresenter.delete(articleId, divcol);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).create().show();
    }

    //主页面数据填充
    public void bindTheme(final CircleTheme theme) {
        //填充的时候 需要articleId和divcol数据
        articleId = theme.getId();
        divcol = theme.getDivcol();
        //设置标题
        titleView.setTitle(theme.getCircleName());
        //地址
        if (TextUtils.isEmpty(theme.getAddress())) {
            addressView.setText("");
        } else {
            addressView.setText(theme.getAddress());
        }
        // authorId is also used by follow, the avatar click and showSharePopup. The owner sees
        // delete instead of follow, and getUserId must not be null since equals is called on it.
        authorId = theme.getUserId();
        if (theme.getUserId().equals(currentUserId)) {
            deleteButton.setVisibility(View.VISIBLE);
            focusButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            focusButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(theme.getName())) {
            shareTitle = theme.getName();//标题，获取不到标题则使用内容
        } else {
            shareTitle = theme.getContent();
        }
        content = theme.getContent();

        // The share link embeds the article's id and divcol on the host taken from AppConfig.
        shareUrl = "https://" + AppConfig.getInstance().getUrl() + "/NRpaisss/cwplwfx_yhf.html?id=" + articleId + "&divcol=" + divcol;

        //头像名字等
        Glide.with(this).load(theme.getUserPhoto()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headImage);
        nameView.setText(theme.getUserName());
        // Shows only the month and day of createTime, read as epoch milliseconds.
        dateView.setText(new SimpleDateFormat("MM-dd").format(new Date(theme.getCreateTime())));
        // A follow, myLike or collection value of 1 means set; any other value shows the unset
        // state.
        focusButton.setSelected(theme.getFollow() == 1);
        focusButton.setText(theme.getFollow() == 1 ? "已关注" : "关注");
        likeImage.setSelected(theme.getMyLike() == 1);
        collectionImage.setSelected(theme.getCollection() == 1);

        //图片数组
        if (theme.getImgBean() != null && theme.getImgBean().size() > 0) {
            // The first image becomes the share image. With no images, firstImage keeps its
            // earlier value and the banner is hidden.
            firstImage = theme.getImgBean().get(0);
            bannerView.setImages(theme.getImgBean(), false);
            // Tapping a banner page opens the full image list at that position.
            bannerView.setListener(position -> ImageWatchActivity.start(CircleArtDetailsActivity.this, theme.getImgBean(), position));
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
        //文章标题
        if (TextUtils.isEmpty(theme.getName())) {
            articleTitleView.setVisibility(View.GONE);
        } else {
            articleTitleView.setVisibility(View.VISIBLE);
            articleTitleView.setText(theme.getName());
        }
        //文章内容
        contentView.setText(theme.getContent());

        // These counts seed the text that onLike and doCommentSuccessEvent later parse and adjust.
        praiseNumView.setText(String.valueOf(theme.getLikes()));
        commentNumView.setText(String.valueOf(theme.getComment()));
    }

    @Override
    public void onClick(View view) {
        // Follow, like, collect and comment need a login and otherwise open the login screen for a
        // result; share, avatar and delete do not check.
        int id = view.getId();
        if (id == R.id.btFocus) {
            if (!AccountManager.getInstance(this).isLogin()) {
                AppRouter.toLoginForResult(CircleArtDetailsActivity.this, 65536);
                return;
            }
            // Each toggle sends the opposite of the current selected state, and the state itself
            // changes only when the InteractionManager callback reports back. Follow targets
            // authorId from the loaded article, while like and collect use the intent ids.
            likeCollectPresenter.follow(authorId, !focusButton.isSelected());
        } else if (id == R.id.btLikeLayout) {
            if (!AccountManager.getInstance(this).isLogin()) {
                AppRouter.toLoginForResult(CircleArtDetailsActivity.this, 65536);
                return;
            }
            likeCollectPresenter.like(requestId, requestDivcol, !likeImage.isSelected());
        } else if (id == R.id.btCollect) {
            if (!AccountManager.getInstance(this).isLogin()) {
                AppRouter.toLoginForResult(CircleArtDetailsActivity.this, 65536);
                return;
            }
            likeCollectPresenter.collect(requestId, requestDivcol, !collectionImage.isSelected());
        } else if (id == R.id.btShare) {
            showSharePopup();
        } else if (id == R.id.btComment) {
            if (!AccountManager.getInstance(this).isLogin()) {
                AppRouter.toLoginForResult(CircleArtDetailsActivity.this, 65536);
                return;
            }
            // The comment view is created once, reloads comments on every tap, and is shown only
            // if it is not already showing.
            if (commentDialog == null) {
                commentDialog = new CommentReplyView(this);
            }
            commentDialog.loadComments(requestId, requestDivcol);
            if (!commentDialog.isShowing())
            {
                commentDialog.show();
            }
        } else if (id == R.id.imgHead) {
            // Opens the author's page; authorId is null until the detail has loaded.
            AppRouter.openMainUrl(this, authorId);
        } else if (id == R.id.btDelete) {
            showDeleteDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews so events stop reaching the destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
