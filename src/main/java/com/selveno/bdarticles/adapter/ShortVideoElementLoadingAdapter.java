/*
 * Feeds a list that mixes short-video articles with embedded page elements, showing articles as
 * two-column video cards and each element across the full width. setData and addData fill items,
 * wrapping every Element in an ElementWithView, while articles keeps only the Article entries, in
 * order, for the player. Card size comes from the screen width or the width passed to
 * onWidthChanged, shaped by listStyle. A like tap goes through submitApproval to
 * actionHelper.approve, and the listener built in the constructor then updates the article,
 * refreshes its row, reports integral entries and posts an ApproveEvent. Element views are built
 * on first bind and cached in their ElementWithView for later binds.
 */
package com.selveno.bdarticles.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import image.ImageLoader;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdarticles.holders.ElementContainer;
import com.selveno.bdarticles.holders.ShortVideoViewHolder;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdintegral.data.IntegralDataLoader;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdviews.R;

import screen.ScreenUtil;

import events.ApproveEvent;

import action.ActionController;

import java.util.ArrayList;
import java.util.List;

import element.ResultView;
import element.ElementViewFactory;

import integral.IntegralReporter;

import app.router.AppRouter;

import toast.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import attrs.AttrUtils;

public class ShortVideoElementLoadingAdapter extends BaseArticleLoadingAdapter<Object> {
    public boolean random = false;
    public int page = 1;
    /**
     * Every entry in display order: an ElementWithView for each element and the Article itself for
     * each article; RecyclerView positions index this list.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Only the Article entries of items, in the same order; passed whole to the player, so the
     * index sent there is into this list.
     */
    public final ArrayList articles = new ArrayList<>();
    public String tagIds;
    public final BaseActivity activity;
    public int itemWidth;
    public final Drawable likedIcon;
    public final Drawable unlikedIcon;
    public final float horizontalInset;
    public final float articleMargin;
    public final float verticalInset;
    public final int cornerRadius;
    public int itemHeight;
    public final ActionController actionHelper;
    public final ElementViewFactory elementFactory;
    /**
     * Filled by the loader started in the constructor and null until it answers; while null, or on
     * loader error, approvals report nothing.
     */
    public List integralConfigs;
    /**
     * Read once from ArticleSdkConfig; comparisons against 1 and 0 choose sizes, insets, corner
     * radius and placeholder.
     */
    public final int listStyle;
    public final int placeholderResId;
    public int firstArticleIndex = 0;

    /**
     * Recomputes card size from a new width, each card taking half of it. In style 1, an itemWidth
     * of 540 with horizontalInset 15 and verticalInset 12 gives (540 - 30) * 604 / 340 + 24 = 906
     * + 24 = 930. Other styles divide the width by the shortVideoRatio attribute, default 0.6875,
     * so 440 becomes 640.
     */
    @Override
    public void onWidthChanged(int width) {
        this.itemWidth = width / 2;
        if (this.listStyle == 0) {
            // In style 0, dp16 and the article margin are taken off the half width before the
            // height is derived from it.
            this.itemWidth = (int) ((this.itemWidth - this.activity.getResources().getDimensionPixelSize(R.dimen.dp16)) - this.articleMargin);
        }
        this.itemHeight = this.listStyle == 1 ? (int) ((((this.itemWidth - (2.0f * this.horizontalInset)) * 604.0d) / 340.0d) + (2.0f * this.verticalInset)) : (int) (this.itemWidth / AttrUtils.getFloat(this.activity, R.attr.shortVideoRatio, 0.6875f));
        // Every card reads the new size on bind, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Starts the element's requested activity; on RESULT_OK (-1) the request code and returned
     * data go back to the element's ResultView, and any other result is dropped.
     */
    private void onElementResult(View view, Intent intent, int requestCode) {
        this.activity.launchActivity(intent, (ActivityResultCallback<ActivityResult>) result -> {
            if (result.getResultCode() == -1) {
                ((ResultView) view).onActivityResult(requestCode, result.getData());
            }
        });
    }

    /**
     * The position extra is the article's index in articles, not in items, because the player
     * receives articles; every Article placed in items is also placed in articles, so the lookup
     * finds it.
     */
    private void openPlayer(Article article, View view) {
        Intent intent = new Intent(this.activity, ShortVideoPlayerActivity.class);
        intent.putParcelableArrayListExtra("data", this.articles);
        intent.putExtra("position", this.articles.indexOf(article));
        intent.putExtra("channelId", article.getChannelId());
        intent.putExtra("tagids", this.tagIds);
        intent.putExtra("random", this.random);
        intent.putExtra("page", this.page);
        this.activity.startActivity(intent);
    }

    public ShortVideoElementLoadingAdapter(BaseActivity baseActivity, ElementViewFactory elementViewFactory) {
        this.activity = baseActivity;
        this.listStyle = ArticleSdkConfig.getInstance().getShortListShowStyle();
        this.likedIcon = ResourcesCompat.getDrawable(baseActivity.getResources(), com.selveno.bdarticles.R.mipmap.dianzan_selr, baseActivity.getTheme());
        this.unlikedIcon = ResourcesCompat.getDrawable(baseActivity.getResources(), com.selveno.bdarticles.R.mipmap.dianzan_nor, baseActivity.getTheme());
        this.cornerRadius = baseActivity.getResources().getDimensionPixelSize(this.listStyle == 1 ? R.dimen.dp6 : R.dimen.dp3);
        this.articleMargin = baseActivity.getResources().getDimension(R.dimen.dp7);
        // Starts at half the screen width; onWidthChanged replaces it whenever a new width
        // arrives.
        this.itemWidth = ScreenUtil.getScreenWidth(baseActivity) / 2;
        this.verticalInset = baseActivity.getResources().getDimension(this.listStyle == 1 ? R.dimen.dp4 : R.dimen.dp8);
        this.horizontalInset = baseActivity.getResources().getDimension(this.listStyle == 1 ? R.dimen.dp5 : R.dimen.dp8);
        int width = this.itemWidth;
        if (this.listStyle == 0) {
            this.itemWidth = width - baseActivity.getResources().getDimensionPixelSize(R.dimen.dp16);
        }
        // Same height formula as onWidthChanged, applied to the starting width so cards have a
        // size before any width change.
        this.itemHeight = this.listStyle == 1 ? (int) ((((this.itemWidth - (2.0f * this.horizontalInset)) * 604.0d) / 340.0d) + (2.0f * this.verticalInset)) : (int) (this.itemWidth / AttrUtils.getFloat(baseActivity, R.attr.shortVideoRatio, 0.6875f));
        this.placeholderResId = this.listStyle == 1 ? R.drawable.pic_loading_r6 : R.drawable.pic_loading_r3;
        this.elementFactory = elementViewFactory;
        // Loads integral configs with argument 8 in the background; on error integralConfigs stays
        // null.
        new IntegralDataLoader(baseActivity).load(8, new IntegralDataLoader.IntegralCallback() {
            @Override
            public void onLoaded(List list) {
                ShortVideoElementLoadingAdapter.this.integralConfigs = list;
            }

            @Override
            public void error() {
            }
        });
        // Receives the position given to approve, so it indexes items, and applies the approval
        // result to that article.
        this.actionHelper = new ActionController(baseActivity, null, new ActionController.ActionListener() {
            @Override
            public void onAction(ActionController.ActionType actionType, String text, int position) {
                // The position indexes items, not articles. submitApproval calls approve
                // only for positions holding an Article.
                Article article = (Article) ShortVideoElementLoadingAdapter.this.items.get(position);
                switch (actionType) {
                    case APPROVE:
                        article.setApproved(true);
                        ShortVideoElementLoadingAdapter.this.notifyItemChanged(position);
                        if (ShortVideoElementLoadingAdapter.this.integralConfigs != null && !ShortVideoElementLoadingAdapter.this.integralConfigs.isEmpty()) {
                            // Each loaded config gets one report for this article, so two configs
                            // produce two reports per like.
                            for (IntegralConfig integralConfig : (List<IntegralConfig>) ShortVideoElementLoadingAdapter.this.integralConfigs) {
                                IntegralReporter.report(ShortVideoElementLoadingAdapter.this.activity, integralConfig.getId(), article.getClientContentId(), article.getDivcol(), 0);
                            }
                        }
                        // Posted on the default EventBus with the content id and the new approved
                        // state.
                        EventBus.getDefault().post(new ApproveEvent(article.getClientContentId(), true));
                        return;
                    case UNAPPROVE:
                        article.setApproved(false);
                        ShortVideoElementLoadingAdapter.this.notifyItemChanged(position);
                        EventBus.getDefault().post(new ApproveEvent(article.getClientContentId(), false));
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void error(int code, String message) {
                // Errors only show the message as a toast; the article's state and row are left
                // unchanged.
                ToastUtil.show(message);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View view, int viewType) {
        // The view type is the layout id from getItemLayout. ElementContainer.TYPE_ELEMENT selects
        // an element holder and anything else an article holder.
        return viewType == ElementContainer.TYPE_ELEMENT ? new ElementContainer(view) : new ShortVideoViewHolder(view);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ElementContainer) {
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
            ElementContainer elementContainer = (ElementContainer) viewHolder;
            // A recycled holder may still carry views from an earlier element, so it is emptied
            // before anything is added.
            elementContainer.container.removeAllViews();
            ElementWithView elementWithView = (ElementWithView) this.items.get(i);
            // The first bind builds and caches the views; later binds reuse the cached main view.
            if (elementWithView.getView() == null) {
                if (elementWithView.getConfig() != null) {
                    View topView = ElementViewFactory.createHeaderView(elementWithView, this.activity);
                    View bottomView = ElementViewFactory.createFooterView(elementWithView, this.activity);
                    final View elementView = this.elementFactory.createView(elementWithView, this.activity, elementContainer.container);
                    // A null view, like a null config below, hides the row and caches nothing, so
                    // the next bind tries again.
                    if (elementView == null) {
                        viewHolder.itemView.setVisibility(View.GONE);
                        return;
                    }
                    if (elementView instanceof ResultView) {
                        ((ResultView) elementView).setListener((intent, requestCode) -> onElementResult(elementView, intent, requestCode));
                    }
                    elementWithView.setView(elementView);
                    elementWithView.setTop(topView);
                    elementWithView.setBottom(bottomView);
                    if (topView != null) {
                        elementContainer.container.addView(topView);
                    }
                    elementContainer.container.addView(elementView);
                    if (bottomView != null) {
                        elementContainer.container.addView(bottomView);
                    }
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    return;
                }
                viewHolder.itemView.setVisibility(View.GONE);
                return;
            }
            viewHolder.itemView.setVisibility(View.VISIBLE);
            // A cached view may still sit in an earlier holder's container, and a view that has a
            // parent cannot be added again, so it is detached first.
            if (elementWithView.getView().getParent() instanceof ViewGroup) {
                ((ViewGroup) elementWithView.getView().getParent()).removeView(elementWithView.getView());
            }
            elementContainer.container.addView(elementWithView.getView());
        } else if (viewHolder instanceof ShortVideoViewHolder) {
            final Article article = (Article) this.items.get(i);
            // Walks back from the previous entry to the nearest Element, leaving -1 when there is
            // none.
            int elementIndex = i - 1;
            while (true) {
                if (elementIndex < 0) {
                    elementIndex = -1;
                    break;
                } else if (this.items.get(elementIndex) instanceof Element) {
                    break;
                } else {
                    elementIndex--;
                }
            }
            // column of the article within the run that follows the last element
            int column = (i - (elementIndex + 1)) % 2;
            final ShortVideoViewHolder shortVideoViewHolder = (ShortVideoViewHolder) viewHolder;
            shortVideoViewHolder.titleView.setText(article.getTitle());
            String source = article.getSource();
            if (source == null | TextUtils.isEmpty(source)) {
                source = article.getAuthor();
            }
            if (source == null || source.isEmpty()) {
                shortVideoViewHolder.sourceView.setVisibility(View.GONE);
            } else {
                shortVideoViewHolder.sourceView.setVisibility(View.VISIBLE);
                shortVideoViewHolder.sourceView.setText(source.length() > 8 ? source.substring(0, 8) : source);
            }
            if (this.listStyle == 1) {
                RecyclerView.LayoutParams layoutParams2 = new RecyclerView.LayoutParams(this.itemWidth, this.itemHeight);
                // Column 0 gets the margin on its left and column 1 on its right, so each pair is
                // inset from both outer edges.
                layoutParams2.leftMargin = column == 0 ? (int) this.articleMargin : 0;
                layoutParams2.rightMargin = column == 1 ? (int) this.articleMargin : 0;
                viewHolder.itemView.setLayoutParams(layoutParams2);
            } else {
                // In other styles the row fills its column and wraps its content, and only the
                // cover gets the computed size.
                RecyclerView.LayoutParams layoutParams3 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                layoutParams3.leftMargin = column == 0 ? (int) this.articleMargin : 0;
                layoutParams3.rightMargin = column == 1 ? (int) this.articleMargin : 0;
                viewHolder.itemView.setLayoutParams(layoutParams3);
                shortVideoViewHolder.coverView.setLayoutParams(new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight));
            }
            // Corner radius and placeholder both follow listStyle, set in the constructor.
            ImageLoader.loadRounded(this.activity, article.getFirstCover(), shortVideoViewHolder.coverView, this.placeholderResId, this.cornerRadius);
            if (article.isApproved()) {
                shortVideoViewHolder.likeView.setImageDrawable(this.likedIcon);
            } else {
                shortVideoViewHolder.likeView.setImageDrawable(this.unlikedIcon);
            }
            // The tap reads the holder's position when it happens, and submitApproval uses it to
            // index items.
            shortVideoViewHolder.likeView.setOnClickListener(view -> onLikeClick(viewHolder, article, view));
            shortVideoViewHolder.itemView.setOnClickListener(view -> openPlayer(article, view));
        }
    }

    @Override
    public int getDataCount() {
        // A null items list gives 0 rows.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemLayout(int i) {
        // The returned value also serves as the view type, so ElementContainer.TYPE_ELEMENT has to
        // differ from ShortVideoViewHolder.LAYOUT_ID for the two holder kinds to stay apart.
        return this.items.get(i) instanceof Element ? ElementContainer.TYPE_ELEMENT : ShortVideoViewHolder.LAYOUT_ID;
    }

    /**
     * Appends after the current entries and drops anything that is neither Element nor Article.
     * Only the appended range is announced, starting at the old size: with 10 items and a list of
     * 3 articles, rows 10 to 12 are inserted. A null list does nothing.
     */
    @Override
    public void addData(List list) {
        if (list == null) {
            return;
        }
        int size = this.items.size();
        for (Object item : list) {
            if (item instanceof Element) {
                this.items.add(new ElementWithView((Element) item));
            } else if (item instanceof Article) {
                this.items.add(item);
                this.articles.add((Article) item);
            }
        }
        if (!list.isEmpty()) {
            notifyItemRangeInserted(size, this.items.size() - size);
        }
    }

    @Override
    public void setData(List list) {
        // A null list counts as empty, which clears both lists and redraws an empty list.
        if (list == null) {
            list = new ArrayList();
        }
        this.items.clear();
        this.articles.clear();
        // When the first entry is an Article, every entry is cast to Article and stored in both
        // lists. Otherwise items gets the whole list, with Elements wrapped, articles gets its
        // articles, and firstArticleIndex becomes the list length.
        if (!list.isEmpty() && (list.get(0) instanceof Article)) {
            for (Object item : list) {
                this.items.add(item);
                this.articles.add((Article) item);
            }
            this.firstArticleIndex = 0;
        } else {
            for (Object item : list) {
                if (item instanceof Element) {
                    this.items.add(new ElementWithView((Element) item));
                } else {
                    this.items.add(item);
                    if (item instanceof Article) {
                        this.articles.add((Article) item);
                    }
                }
            }
            this.firstArticleIndex = list.size();
        }
        // The whole list is redrawn because its contents were replaced.
        notifyDataSetChanged();
    }

    @Override
    public List<Object> getData() {
        return this.items;
    }

    /**
     * Sends 1 when the article is already approved and 0 otherwise.
     */
    public final void onLikeClick(RecyclerView.ViewHolder viewHolder, Article article, View view) {
        submitApproval(viewHolder.getAbsoluteAdapterPosition(), article.isApproved() ? 1 : 0);
    }

    /**
     * A missing token opens login before any lookup, and positions holding an element are ignored.
     */
    private void submitApproval(int position, Integer approved) {
        if (TextUtils.isEmpty(UserStore.getToken(this.activity))) {
            AppRouter.toLogin(this.activity);
            return;
        }
        Object item = this.items.get(position);
        if (item instanceof Article) {
            Article article = (Article) item;
            this.actionHelper.approve(article.getClientContentId(), article.getDivcol(), approved, position);
        }
    }

    /**
     * Stored and passed to the player under "tagids" by openPlayer.
     */
    public void setTagids(String tagIds) {
        this.tagIds = tagIds;
    }
}
