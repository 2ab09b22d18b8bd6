/*
 * Rotates headlines in a ViewFlipper: bind builds empty placeholder pages from a ScrollNotice
 * configuration, and load fetches either notices (type 1) or a channel's articles. Both loader
 * callbacks route to applyItems, which rebuilds the pages with real titles through fillFlipper and
 * shows the view. Each page is a vertical LinearLayout holding up to show_count single-line rows
 * that share one page height. bind must run before load and before results arrive, because load,
 * fillFlipper and the click handlers all read notice and lineHeight; failures and empty results
 * hide the view.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdarticles.entity.ScrollNotice;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.text.FontTextView;

import screen.ScreenUtil;

import image.ImageLoader;

import java.util.List;

import loader.ArticleLoader;
import loader.NoticeLoader;

import app.router.AppRouter;

import attrs.AttrUtils;

/**
 * 滚动标题 组件。
 * <p>
 * 使用动态轮播的方式。
 */
public class ScrolNoticeView extends LinearLayout {

    public ViewFlipper flipper;
    public Context context;
    public ArticleLoader articleLoader;
    public NoticeLoader noticeLoader;
    public ScrollNotice notice;
    public View focusView;
    public BaseImageView icon;
    /**
     * lineHeight is the page height in pixels, set in bind; iconWidth is in dp and converted when
     * the icon is sized.
     */
    public int lineHeight, iconWidth, titleColor;
    public float textSize;

    public ScrolNoticeView(Context context) {
        this(context, null);
    }

    public ScrolNoticeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrolNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ScrolNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_scroll_notice, this);
        icon = (BaseImageView) findViewById(R.id.icon);
        flipper = (ViewFlipper) findViewById(R.id.sroll_banner);

        //通过配置文件的属性配置文字样式，包括文字颜色，文字大小等
        titleColor = AttrUtils.getColor(context, com.selveno.bdviews.R.attr.titleColor);
        float dpValue = AttrUtils.getDimension(context, com.selveno.bdviews.R.attr.textSize, 17);
        textSize = dpValue;


        // Both loaders are created up front, so load can pick either one without a null check;
        // each routes its results into applyItems.
        articleLoader = new ArticleLoader(this.context, null, new ArticleLoader.Callback() {
            @Override
            public void onLoaded(List articles) {
                applyItems(articles);
            }

            @Override
            public void error(int code, String message) {
                //不显示
                ScrolNoticeView.this.setVisibility(GONE);
            }

            @Override
            public void finish() {

            }
        });

        // Unlike the article loader's callback, this one has no finish hook.
        noticeLoader = new NoticeLoader(this.context, null, new NoticeLoader.Callback() {

            @Override
            public void onLoaded(List articles) {
                applyItems(articles);
            }

            @Override
            public void error(int code, String message) {
                //不显示
                ScrolNoticeView.this.setVisibility(GONE);
            }

        });
    }

    public void load() {
        // Type 1 loads notices for the configured channels; any other type loads articles from one
        // channel without pictures.
        if (notice.getType() == 1) {
            noticeLoader.load(notice.getChannels());//绑定频道编号
        } else {
            ElemArtParam param = new ElemArtParam();
            param.setChannelId(notice.getChannel_id());
            // Asks for total_count articles, the same number bind built placeholder rows for.
            param.setSize(notice.getTotal_count());
            param.setNeedpic(false);
            param.setOrderType(1);
            articleLoader.load(param);
        }
    }

    /**
     * 绑定所有架构信息
     */
    public void bind(ScrollNotice notice, View focusView) {
        // A null configuration hides the view and leaves notice unset.
        if (notice == null) {
            setVisibility(GONE);
            return;
        }
        this.notice = notice;
        this.focusView = focusView;
        // A missing picture width gives 44dp; otherwise half the configured value is used as dp,
        // e.g. 60 gives a 30dp icon.
        iconWidth = notice.getPicWith() == null ? 22 * 2 : notice.getPicWith() / 2;
        int showCount = notice.getShow_count();//每次显示数
        int totalCount = notice.getTotal_count();//总轮播数量
        //布局高度设置
        lineHeight = ScreenUtil.dp2px(context, 22 * 2);
        icon.getLayoutParams().width = ScreenUtil.dp2px(context, iconWidth);
        if (notice.getPic() != null) {
            ImageLoader.loadRoundedDp(context, notice.getPic(), icon, R.drawable.bg_gray, 3);
        }
        //生成显示组件，构建翻页结构
        int pageCount = totalCount % showCount == 0 ? totalCount / showCount : totalCount / showCount + 1;
        //单行样式
        int itemHeight = lineHeight / showCount;
        LayoutParams pagePar = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        // index keeps counting across pages, so page n starts at item n times showCount.
        for (int pertPage = 0, index = 0; pertPage < pageCount; pertPage++) {//index用于移动翻页位置
            LinearLayout pageLayout = new LinearLayout(context);
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams parlayout = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
            pageLayout.setLayoutParams(parlayout);
            pageLayout.setGravity(Gravity.CENTER_VERTICAL);
            // Stops early on the last page once index reaches totalCount.
            for (int item = 0; item < showCount && index < totalCount; ++item, ++index) {
                FontTextView textView = new FontTextView(context);
                textView.setTextColor(titleColor);
                textView.setTextSize(textSize);
                textView.setMaxLines(1);
                // Rows stay blank until fillFlipper replaces these pages with real titles.
                textView.setText("");
                textView.setLayoutParams(pagePar);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                pageLayout.addView(textView);
            }
            // Pages are appended without clearing; fillFlipper removes them all before adding real
            // ones.
            flipper.addView(pageLayout);
        }
    }

    public final void fillFlipper(List<Article> articles) {
        if (articles.isEmpty()) {
            //不显示
            ScrolNoticeView.this.setVisibility(GONE);
        }
        int showCount = notice.getShow_count();//每次显示数量
        // Pages are counted from the items actually returned, which may be fewer than total_count.
        int totalCount = articles.size();//获取的轮播总数量
        int pageCount = totalCount % showCount == 0 ? totalCount / showCount : totalCount / showCount + 1;
        // Drops the placeholder pages built in bind, and any pages from an earlier fill.
        flipper.removeAllViews();

        for (int pertPage = 0, index = 0; pertPage < pageCount; pertPage++) {//index用于移动翻页位置
            LinearLayout pageLayout = new LinearLayout(context);
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            LayoutParams pageliPar = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
            pageLayout.setLayoutParams(pageliPar);
            pageLayout.setGravity(Gravity.CENTER_VERTICAL);
            //单行样式
            int itemHeight = lineHeight / showCount;
            for (int item = 0; item < showCount && index < totalCount; ++item, ++index) {
                FontTextView textView = new FontTextView(context);
                textView.setTextColor(titleColor);
                textView.setTextSize(textSize);
                textView.setMaxLines(1);
                textView.setText(articles.get(index).getTitle());
                textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // The loop index is copied so each click listener keeps its own row's position.
                int position = index;
                //点击打开,无论是否有数据
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Notice entries open the channel named by that entry; article entries
                        // open the article itself.
                        if (notice.getType() == 1) {
                            //跳转频道
                            AppRouter.openChannelDefault(articles.get(position).getChannelId(), context);
                        } else {
                            ArticleNavigator.openArticle(articles.get(position), context);
                        }
                    }
                });
                pageLayout.addView(textView);
            }
            flipper.addView(pageLayout);
        }
    }

    /**
     * The list is raw because both loaders return raw lists; fillFlipper treats every element as
     * an Article.
     */
    public final void applyItems(List articles) {
        if (articles == null || articles.isEmpty()) {
            //不显示
            ScrolNoticeView.this.setVisibility(GONE);
            return;
        }
        //解析绑定文章集合
        fillFlipper(articles);
        // Shown only after the pages are filled, so the strip never appears blank after a
        // successful load.
        ScrolNoticeView.this.setVisibility(VISIBLE);
        //设置焦点
        if (focusView != null) {
            // Focus moves to the caller-supplied view once headlines are shown.
            focusView.setFocusable(true);
            focusView.setFocusableInTouchMode(true);
            focusView.requestFocus();
        }


    }


}
