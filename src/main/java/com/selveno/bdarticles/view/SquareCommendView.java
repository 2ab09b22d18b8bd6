/*
 * Lays out up to four articles of a channel as a grid of cover and title cells under a title bar
 * with a more link. The caller runs bindData first, which rebuilds the views when the dark flag
 * changes and sets the title. The caller then runs loadContent, which waits for layout so the
 * view's width can fix the cover height before the loader is asked for four articles. The loader
 * callback hides the view when nothing arrives, or when the SDK config demands all four and fewer
 * came. Otherwise it fills the cells, shows the view and moves focus to the given target. onResize
 * recomputes the cover height from a new width.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.ArticleNavigator;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.view.ElementCommonTitle;
import com.selveno.bdviews.text.FontTextView;

import image.ImageLoader;

import java.util.List;

import loader.ArticleLoader;

import resize.Resizable;

import app.router.AppRouter;

import screen.ScreenUtil;

import attrs.AttrUtils;

/**
 * 正方形推荐
 */

public class SquareCommendView extends LinearLayout implements Resizable {
    //子View
    public Context context;
    /**
     * Set by bindData; loadContent reads its channel id and random-grab flag, so bindData must
     * come first.
     */
    public ContentItem contentItem;
    public ElementCommonTitle titleView;
    public FontTextView title1;
    public ImageView image1;
    public LinearLayout art1;
    public FontTextView title2;
    public ImageView image2;
    public LinearLayout art2;
    public FontTextView title3;
    public ImageView image3;
    public LinearLayout art3;
    public FontTextView title4;
    public ImageView image4;
    public LinearLayout art4;

    /**
     * Cover height in pixels shared by all four images; it stays 0 until requestArticles or
     * onResize computes it from a width.
     */
    public int itemHeight = 0;
    /**
     * Still false when the constructor runs initView, so the first inflation always uses the light
     * layout.
     */
    public boolean dark;
    public int coverRadius;
    /**
     * Optional view that gets focus once articles are shown; null skips that step.
     */
    public View focusTarget;

    /**
     * Scales half the usable width into a cover height; it comes from the squareArtRatio theme
     * attribute, or 0.71 when that is unset.
     */
    public float squareRatio;

    public SquareCommendView(Context context) {
        this(context, null);
    }

    public SquareCommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareCommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SquareCommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public ArticleLoader articleLoader;

    public void initView(Context context) {
        this.context = context;
        //加载视图
        int layoutId = dark? R.layout.element_square_commend_dark: R.layout.element_square_commend;
        LayoutInflater.from(context).inflate(layoutId, this);

        //子View
        titleView = findViewById(R.id.title_container);
        title1 = findViewById(R.id.title1);
        image1 = findViewById(R.id.image1);
        art1 = findViewById(R.id.art1);
        title2 = findViewById(R.id.title2);
        image2 = findViewById(R.id.image2);
        art2 = findViewById(R.id.art2);
        title3 = findViewById(R.id.title3);
        image3 = findViewById(R.id.image3);
        art3 = findViewById(R.id.art3);
        title4 = findViewById(R.id.title4);
        image4 = findViewById(R.id.image4);
        art4 = findViewById(R.id.art4);

        if (dark) {
            titleView.setMoreArrow(R.mipmap.element_right_arrow_white);
        }

        // Pixel size of dp8, used as the corner radius of each rounded cover.
        coverRadius = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp8);

        //方形比例
        squareRatio = AttrUtils.getFloat(context, com.selveno.bdviews.R.attr.squareArtRatio, 0.71f);

        articleLoader = new ArticleLoader(this.context, null, new ArticleLoader.Callback() {
            @Override
            public void onLoaded(List articles) {
                if (articles == null || articles.isEmpty()) {
                    setVisibility(GONE);
                    return;
                }
                //配置要求时,不足4条不显示
                if (ArticleSdkConfig.getInstance().isFullSquareRequired() && articles.size() < 4) {
                    setVisibility(GONE);
                    return;
                }

                showArticles(articles);

                setVisibility(VISIBLE);

                // Focus is enabled and requested only after setVisibility(VISIBLE), because a view
                // that is gone cannot take it.
                if(focusTarget!=null){
                    focusTarget.setFocusable(true);
                    focusTarget.setFocusableInTouchMode(true);
                    focusTarget.requestFocus();
                }

            }

            @Override
            public void finish() {

            }

            @Override
            public void error(int code, String message) {
                setVisibility(GONE);
            }
        });

    }

    public final void requestArticles(ElemArtParam param) {
        //设置封面尺寸
        int width = getWidth();
        // Two cells share the width less 33dp, scaled by squareRatio: a 1080px width at 3x density
        // gives (1080 - 99) * 0.71 / 2 = 348.255, cast down to 348.
        itemHeight = (int)((width-ScreenUtil.dp2px(context, 33.0F))* squareRatio / 2);

        articleLoader.load(param);

    }

    public final void onMoreClick(boolean dark, ContentItem item, View v) {
        if (dark) {
            DigitalVideoActivity.start(context, item.getChannelId(), 1);
        } else {
            AppRouter.openChannelDefault(item.getChannelId(), context);
        }
    }

    /**
     * Each click handler opens one fixed index, and showArticles attaches it only when the list
     * holds that many articles.
     */
    public final void onArticle1Click(List<Article> articles, View v) {
        ArticleNavigator.openArticle(articles.get(0), context);
    }

    public final void onArticle2Click(List<Article> articles, View v) {
        ArticleNavigator.openArticle(articles.get(1), context);
    }

    public final void onArticle3Click(List<Article> articles, View v) {
        ArticleNavigator.openArticle(articles.get(2), context);
    }

    public final void onArticle4Click(List<Article> articles, View v) {
        ArticleNavigator.openArticle(articles.get(3), context);
    }

    //请求文章
    public void loadContent() {
        ElemArtParam param = new ElemArtParam();
        param.setChannelId(contentItem.getChannelId());
        // Always four, one per grid cell, whatever count the content item carries.
        param.setSize(4);
        param.setNeedpic(true);
        param.setOrderType(contentItem.isRandomGrab()?2:1);

        //宽度需要延迟加载
        post(()->requestArticles(param));

    }

    /**
     * Binds the title and the more link only; loading starts separately through loadContent. The
     * views are built again when dark differs from the layout the constructor built.
     */
    public void bindData(ContentItem content, View focusTarget, boolean dark) {
        this.contentItem = content;
        if (this.dark != dark) {
            this.dark = dark;
            removeAllViews();
            initView(context);
        }
        this.focusTarget = focusTarget;
        titleView.setTitle(content.getTitle());
        //是否显示模块标题
        titleView.setVisibility(content.isShowTitle() ? VISIBLE : GONE);

        //是否显示更多(板块ID为 -1 时不显示)
        if (contentItem.isShowMore() && contentItem.getChannelId() != -1) {
            titleView.showMore(true);
            // The lambda captures this call's dark flag, so the more link follows the latest bind.
            titleView.setMoreClick(v -> onMoreClick(dark, content, v));
        } else {
            titleView.showMore(false);
        }

    }

    //显示文章
    public final void showArticles(List<Article> articles) {
        //封面
        image1.getLayoutParams().height = itemHeight;
        image2.getLayoutParams().height = itemHeight;
        image3.getLayoutParams().height = itemHeight;
        image4.getLayoutParams().height = itemHeight;

        //内容1
        title1.setText(articles.get(0).getTitle());
        String coverUrl = articles.get(0).getFirstCover();
        ImageLoader.loadRounded(context, coverUrl, image1, com.selveno.bdviews.R.drawable.pic_loading_r8, coverRadius);
        art1.setOnClickListener(v -> onArticle1Click(articles, v));

        //内容2
        if (articles.size() > 1) {
            title2.setText(articles.get(1).getTitle());
            coverUrl = articles.get(1).getFirstCover();
            ImageLoader.loadRounded(context, coverUrl, image2, com.selveno.bdviews.R.drawable.pic_loading_r8, coverRadius);
            art2.setOnClickListener(v -> onArticle2Click(articles, v));
        } else {
            // With one article, the second cell turns INVISIBLE so it keeps its space beside the
            // first, while the third and fourth go GONE and take none; the return skips the later
            // cells.
            art2.setVisibility(INVISIBLE);
            art3.setVisibility(GONE);
            art4.setVisibility(GONE);
            return;
        }

        //内容3
        if (articles.size() > 2) {
            title3.setText(articles.get(2).getTitle());
            coverUrl = articles.get(2).getFirstCover();
            ImageLoader.loadRounded(context, coverUrl, image3, com.selveno.bdviews.R.drawable.pic_loading_r8, coverRadius);
            art3.setOnClickListener(v -> onArticle3Click(articles, v));

        } else {
            // With two articles, the third and fourth cells take no space at all.
            art3.setVisibility(GONE);
            art4.setVisibility(GONE);
            return;
        }

        //内容4
        if (articles.size() > 3) {
            title4.setText(articles.get(3).getTitle());
            coverUrl = articles.get(3).getFirstCover();
            ImageLoader.loadRounded(context, coverUrl, image4, com.selveno.bdviews.R.drawable.pic_loading_r8, coverRadius);
            art4.setOnClickListener(v -> onArticle4Click(articles, v));
        } else {
            // With three articles, the fourth cell keeps its space next to the third but shows
            // nothing.
            art4.setVisibility(INVISIBLE);
        }
    }

    //尺寸变化
    @Override
    public void onResize(int width) {
        // Guards against a missing context and missing images, so a resize that arrives before the
        // views exist changes nothing but is harmless.
        if (context != null) {
            //方形
            itemHeight = (int)((width-ScreenUtil.dp2px(context, 33.0F))* squareRatio / 2);
            //封面
            if (image1 != null) {
                image1.getLayoutParams().height = itemHeight;
            }
            if (image2 != null) {
                image2.getLayoutParams().height = itemHeight;
            }
            if (image3 != null) {
                image3.getLayoutParams().height = itemHeight;
            }
            if (image4 != null) {
                image4.getLayoutParams().height = itemHeight;
            }
        }
    }
}
