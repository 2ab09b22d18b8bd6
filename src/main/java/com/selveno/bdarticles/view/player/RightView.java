/*
 * Shows the collect, approve, comment and share buttons beside a short video and keeps their icons
 * and counts in step with one Article. setData binds the article, fills the counts, picks the icon
 * states and attaches the click handlers. Collect and approve clicks pass a login check and then
 * go to ActionController, whose listener (built in initViews) updates the article and the views,
 * reports integral configs, posts EventBus events and tracks approvals. Integral configs for
 * approve and collect are requested once, when the view is built. Comment and share clicks open a
 * CommentView or the host activity's share UI.
 */
package com.selveno.bdarticles.view.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ShortPlayPlayerActivity;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.view.CommentView;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.text.FontTextView;

import events.ApproveEvent;
import events.CollectEvent;

import action.ActionController;

import java.util.List;

import app.router.AppRouter;

import device.PrivacyAgreement;

import integral.IntegralReporter;

import org.greenrobot.eventbus.EventBus;

import stats.PlayTracker;

import toast.ToastUtil;

public class RightView extends LinearLayout {

    public LinearLayout collectBtn;
    public LinearLayout approveBtn;

    public LinearLayout commentBtn;
    public LinearLayout shareBtn;

    public FontTextView collectCountText;
    public FontTextView approveCountText;

    public FontTextView commentCountText;

    public ImageView collectImage;
    public ImageView approveImage;


    public Drawable approveIconSel;
    public Drawable approveIconNor;

    public Drawable collectIconSel;
    public Drawable collectIconNor;

    /**
     * Set only by setData. The action listener reads it, and toggleCollect and submitApprove
     * return early while it is still null.
     */
    public Article article;

    /**
     * A new CommentView is created on every setData call for the current article. The comment
     * button's listener is also attached in setData, so a click always finds this set.
     */
    public CommentView commentView;

    public ActionController actionHelper;
    public IntegralDataLoader integralLoader;

    /**
     * Both lists are filled asynchronously by the integralLoader callbacks. A list stays null
     * until its load succeeds and remains null if the load fails; in that case a successful action
     * reports nothing.
     */
    public List<IntegralConfig> approveConfigs;
    public List<IntegralConfig> collectConfigs;

    public RightView(Context context) {
        super(context);
        initViews();
    }

    public RightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Inflating with attachToRoot true makes the layout's children children of this
        // LinearLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.short_video_player_right,this,true);

        approveCountText = findViewById(R.id.approve);
        collectCountText = findViewById(R.id.collect);
        commentCountText = findViewById(R.id.comment);

        approveBtn = findViewById(R.id.approve_btn);
        collectBtn = findViewById(R.id.collect_btn);
        commentBtn = findViewById(R.id.comment_btn);
        collectImage = findViewById(R.id.collect_image);
        approveImage = findViewById(R.id.approve_image);
        shareBtn = findViewById(R.id.share_btn);

        collectIconSel =  ResourcesCompat.getDrawable(getResources(), R.mipmap.video_collect_icon_sel,getContext().getTheme());
        collectIconSel.setBounds(0, 0, collectIconSel.getMinimumWidth(), collectIconSel.getMinimumHeight());

        approveIconSel = ResourcesCompat.getDrawable(getResources(),R.mipmap.video_appreciate_icon_sel,getContext().getTheme());
        approveIconSel.setBounds(0,0,approveIconSel.getMinimumWidth(),approveIconSel.getMinimumHeight());

        collectIconNor =  ResourcesCompat.getDrawable(getResources(), R.mipmap.video_collect_icon_nor,getContext().getTheme());
        // The unselected icons take the selected icons' minimum size as their bounds, so both
        // states of a button occupy the same area.
        collectIconNor.setBounds(0, 0, collectIconSel.getMinimumWidth(), collectIconSel.getMinimumHeight());

        approveIconNor =ResourcesCompat.getDrawable(getResources(), R.mipmap.video_appreciate_icon_nor,getContext().getTheme());
        approveIconNor.setBounds(0,0,approveIconSel.getMinimumWidth(),approveIconSel.getMinimumHeight());


        integralLoader =new IntegralDataLoader(getContext());

        // 8: 点赞积分配置
        integralLoader.load(8, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                approveConfigs = configs;
            }

            @Override
            public void error() {

            }
        });

        // 3: 收藏积分配置
        integralLoader.load(3, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List<IntegralConfig> configs) {
                collectConfigs = configs;
            }

            @Override
            public void error() {

            }
        });

        // Counts are changed locally by plus or minus one rather than re-read. For example, an
        // article with collectNum 12 that gets COLLECT is stored and shown as 13, and the image
        // switches to the selected icon.
        actionHelper = new ActionController(getContext(), null, new ActionController.ActionListener() {
            @Override
            public void onAction(ActionController.ActionType action, String contentId, int value) {
                switch (action) {
                    case COLLECT:
                        collectImage.setImageDrawable(collectIconSel);
                        article.setCollectNum(article.getCollectNum()+1);
                        article.setCollected(true);
                        // The empty-string concatenation turns the int into text; passing the int
                        // straight to setText would treat it as a resource id.
                        collectCountText.setText(""+article.getCollectNum());

                        // Each loaded config is reported once with the article's client content id
                        // and divcol. A null or empty list skips reporting but still updates the
                        // counts and posts the event.
                        if(collectConfigs!=null && collectConfigs.size() > 0) {
                            for(IntegralConfig config:collectConfigs) {
                                IntegralReporter.report(getContext(), config.getId(), article.getClientContentId(), article.getDivcol(),0);
                            }
                        }

                        EventBus.getDefault().post(new CollectEvent(article.getClientContentId(),false));

                        break;
                    case UNCOLLECT:
                        collectImage.setImageDrawable(collectIconNor);
                        article.setCollectNum(article.getCollectNum()-1);
                        article.setCollected(false);
                        collectCountText.setText(""+article.getCollectNum());
                        EventBus.getDefault().post(new CollectEvent(article.getClientContentId(),true));
                        break;
                    case APPROVE://点赞
                        // Steps run in this order: icon, integral reports, count and flag, event,
                        // and then tracking with the page label and true. UNAPPROVE below repeats
                        // the steps without reports and tracks false.
                        approveImage.setImageDrawable(approveIconSel);

                        if(approveConfigs!=null && approveConfigs.size() > 0) {
                            for(IntegralConfig config:approveConfigs) {
                                IntegralReporter.report(getContext(), config.getId(), article.getClientContentId(), article.getDivcol(),0);
                            }
                        }

                        article.setApproveNum(article.getApproveNum()+1);
                        article.setApproved(true);
                        approveCountText.setText(""+article.getApproveNum());

                        EventBus.getDefault().post(new ApproveEvent(article.getClientContentId(),true));

                        PlayTracker.trackApprove(getContext(),article,"短视频页",true);
                        break;
                    case UNAPPROVE://取消点赞
                        approveImage.setImageDrawable(approveIconNor);
                        article.setApproveNum(article.getApproveNum()-1);
                        article.setApproved(false);
                        approveCountText.setText(""+article.getApproveNum());
                        EventBus.getDefault().post(new ApproveEvent(article.getClientContentId(),false));
                        PlayTracker.trackApprove(getContext(),article,"短视频页",false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void error(int type, String msg) {
                ToastUtil.show(msg);
            }
        });

    }

    public void setData(Article article) {

        // A null article is ignored, which leaves the previous binding and its click handlers in
        // place.
        if(article==null) return;

        this.article = article;

        approveCountText.setText(""+article.getApproveNum());
        collectCountText.setText(""+article.getCollectNum());
        commentCountText.setText(""+article.getCommentNum());

        commentView = new CommentView(getContext(),article.getClientContentId(),article.getDivcol());
        // The lambda captures the parameter, which is the same object just stored in the field, so
        // added comments raise the bound article's count.
        commentView.setCommentListener(()->RightView.this.onCommentAdded(article));

        if(article.isCollected()) {
            collectImage.setImageDrawable(collectIconSel);
        }else {
            collectImage.setImageDrawable(collectIconNor);
        }

        if(article.isApproved()) {
            approveImage.setImageDrawable(approveIconSel);
        }else {
            approveImage.setImageDrawable(approveIconNor);
        }

        // Every setData call attaches these listeners again, replacing the ones from the previous
        // article.
        collectBtn.setOnClickListener(view->RightView.this.onCollectClick(view));

        // The current approval state is sent as the old value: 1 when the article is already
        // approved, 0 otherwise.
        approveBtn.setOnClickListener(view->RightView.this.onApproveClick(article,view));

        // Only a closeShare value of 1 hides the button; any other value shows it and attaches the
        // share handler.
        if (article.getCloseShare() == 1) {
            shareBtn.setVisibility(GONE);
        }else {
            shareBtn.setVisibility(View.VISIBLE);

            shareBtn.setOnClickListener(view->RightView.this.onShareClick(article,view));
        }


        commentBtn.setOnClickListener(view->RightView.this.onCommentClick(view));

    }

    public final void onCommentAdded(Article article) {
        // Adds one to the stored count and shows it, so a count of 7 becomes 8 after a successful
        // comment.
        article.setCommentNum(article.getCommentNum()+1);
        commentCountText.setText(""+article.getCommentNum());
    }

    public final void onCollectClick(View view) {
        toggleCollect();
    }

    public final void onApproveClick(Article article,View view) {
        submitApprove(article.isApproved()?1:0);
    }

    public final void onShareClick(Article article,View view){
        Context context = getContext();
        // The share UI differs by host: the two player activities open their own window or dialog,
        // and any other context does nothing.
        if (context instanceof ShortVideoPlayerActivity) {
            ((ShortVideoPlayerActivity)context).showShareWindow(article);
        }else if(context instanceof ShortPlayPlayerActivity) {
            ((ShortPlayPlayerActivity)context).showShareDialog(article);
        }
    }

    public final void onCommentClick(View view) {
        Context context = getContext();
        // Without privacy agreement, the comment panel does not open. A BaseActivity host shows
        // its agreement dialog and the user must tap comment again afterwards; any other host gets
        // no feedback.
        if (!PrivacyAgreement.isAgreed(context)) {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                activity.showAgreementDialog();
            }
            return;
        }

        commentView.show();
    }

    public final void toggleCollect() {
        if(article==null) return;

        // An empty token means no login, so the user is sent to login and no request is made.
        if (TextUtils.isEmpty(UserStore.getToken(getContext())))  {//没有登录
            AppRouter.toLogin(getContext());
            return;
        }

        // The old state is sent as 1 when collected and 0 when not; the result arrives through the
        // listener built in initViews.
        actionHelper.collect(article.getClientContentId(),article.getDivcol(),article.isCollected()?1:0,-1);
    }

    /**
     * 点赞
     */
    public final void submitApprove(Integer oldValue) {

        if(article==null) return;

        if (TextUtils.isEmpty(UserStore.getToken(getContext())))  {//没有登录
            AppRouter.toLogin(getContext());
            return;
        }

        // The click is tracked before the request, so it is counted even when the request later
        // fails.
        PlayTracker.trackApproveClick(getContext(),article,"短视频页");
        actionHelper.approve(article.getClientContentId(),article.getDivcol(),oldValue,-1);
    }
}
