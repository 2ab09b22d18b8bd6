/*
 * Binds a list of Article objects to ShortVideoViewHolder rows that show a cover, title, source
 * and like icon. Tapping the like icon goes through submitApproval to actionHelper.approve.
 * Tapping the row opens ShortVideoPlayerActivity with the whole article list and the paging state
 * held in tagIds, random and page. All state lives in public fields, and only tagIds is assigned
 * in this class, through setTagids, so the other fields have to be set before rows are bound.
 */
package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.holders.ShortVideoViewHolder;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.data.UserStore;

import action.ActionController;

import java.util.ArrayList;
import java.util.List;

import app.router.AppRouter;

public class ShortVideoAdapter extends BaseArticleAdapter<ShortVideoViewHolder, Article> {
    public Activity activity;
    /**
     * Serves both as the bound rows and as the list handed to the player; getItemCount treats null
     * as empty.
     */
    public ArrayList articles;
    public int errorResId;
    public Drawable approvedIcon;
    public Drawable unapprovedIcon;
    public ActionController actionHelper;
    public int itemWidth;
    public int itemHeight;
    /**
     * A value of 1 sizes the whole row to itemWidth by itemHeight; any other value sizes only the
     * cover view.
     */
    public int layoutStyle;
    public String tagIds;
    public boolean random;
    public int page;
    public int placeholderResId;

    public final void onLikeClick(final ShortVideoViewHolder shortVideoViewHolder, Article article, View view) {
        // Sends 1 when the article is currently approved and 0 otherwise; the position is read
        // when the tap happens, so it follows later moves of the row.
        submitApproval(shortVideoViewHolder.getAbsoluteAdapterPosition(), article.isApproved() ? 1 : 0);
    }

    public final void openPlayer(ShortVideoViewHolder shortVideoViewHolder, Article article, View view) {
        Intent intent = new Intent(this.activity, ShortVideoPlayerActivity.class);
        // The player gets the full list and the tapped index, so it can page through the same
        // articles.
        intent.putParcelableArrayListExtra("data", this.articles);
        intent.putExtra("position", shortVideoViewHolder.getAbsoluteAdapterPosition());
        intent.putExtra("channelId", article.getChannelId());
        intent.putExtra("tagids", this.tagIds);
        intent.putExtra("random", this.random);
        intent.putExtra("page", this.page);
        this.activity.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(ShortVideoViewHolder shortVideoViewHolder, int position) {
        final Article article = (Article) this.articles.get(position);
        shortVideoViewHolder.titleView.setText(article.getTitle());
        // A null or empty source falls back to the author; when that is also null or empty the
        // source view is hidden.
        String source = article.getSource();
        if (source == null | TextUtils.isEmpty(source)) {
            source = article.getAuthor();
        }
        if (source == null || source.isEmpty()) {
            shortVideoViewHolder.sourceView.setVisibility(View.GONE);
        } else {
            shortVideoViewHolder.sourceView.setVisibility(View.VISIBLE);
            // Sources longer than 8 characters are cut to their first 8, so a 10-character source
            // shows only its first 8.
            shortVideoViewHolder.sourceView.setText(source.length() > 8 ? source.substring(0, 8) : source);
        }
        if (this.layoutStyle == 1) {
            shortVideoViewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(this.itemWidth, this.itemHeight));
        } else {
            shortVideoViewHolder.coverView.setLayoutParams(new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight));
        }
        // Cover loading uses the placeholder and error drawables from the public fields.
        ImageLoader.load(this.activity, article.getFirstCover(), shortVideoViewHolder.coverView, this.placeholderResId, this.errorResId);
        if (article.isApproved()) {
            shortVideoViewHolder.likeView.setImageDrawable(this.approvedIcon);
        } else {
            shortVideoViewHolder.likeView.setImageDrawable(this.unapprovedIcon);
        }
        shortVideoViewHolder.likeView.setOnClickListener(view -> onLikeClick(shortVideoViewHolder, article, view));
        shortVideoViewHolder.itemView.setOnClickListener(view -> openPlayer(shortVideoViewHolder, article, view));
    }

    @Override
    public ShortVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ShortVideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ShortVideoViewHolder.LAYOUT_ID, viewGroup, false));
    }

    public void setTagids(String tagIds) {
        this.tagIds = tagIds;
    }

    public final void submitApproval(int position, Integer approved) {
        // A null or empty token opens login instead of sending the approval.
        if (TextUtils.isEmpty(UserStore.getToken(this.activity))) {
            AppRouter.toLogin(this.activity);
            return;
        }
        // Here the position indexes articles directly, since this adapter binds only articles.
        Article article = (Article) this.articles.get(position);
        this.actionHelper.approve(article.getClientContentId(), article.getDivcol(), approved, position);
    }

    @Override
    public List<Article> getData() {
        return this.articles;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so nothing is bound before articles is set.
        return this.articles == null ? 0 : this.articles.size();
    }
}
