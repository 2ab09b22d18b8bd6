package com.selveno.bdarticles.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.view.player.HorizontalBottomView;
import com.selveno.bdarticles.view.player.RightView;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdplayer.pannel.AbsControlPanel;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;

import java.util.ArrayList;
import java.util.List;

import player.PlayerManager;

/**
 * The pages of the short-video players (a ViewPager2): one video per page with its title and the
 * like / collect / comment / share column. Only the page at the playing position plays, through
 * the player of the screen's tag. In horizontal (landscape) mode the playing page shows the
 * landscape panel instead of its column.
 */
public class ShortVideoPlayerAdapter2 extends RecyclerView.Adapter<ShortVideoPlayerAdapter2.PageHolder> {

    /** Hears the landscape panel: leaving landscape, and asking for the comments. */
    public interface HorizontalListener {
        void onExitHorizontal(Article article);

        void onShowComment(Article article);
    }

    private final ArrayList<Article> articles;
    private final String playerTag;
    private final Activity activity;
    private final boolean loop;
    private final List<PageHolder> boundPages = new ArrayList<>();
    private HorizontalListener horizontalListener;
    private int playingPosition = -1;
    private boolean horizontal;

    /** loop: a page's video starts again when it ends (otherwise the screen moves on). */
    public ShortVideoPlayerAdapter2(ArrayList<Article> articles, String playerTag, Activity activity, boolean loop) {
        this.articles = articles;
        this.playerTag = playerTag;
        this.activity = activity;
        this.loop = loop;
    }

    public void setHorizontalListener(HorizontalListener horizontalListener) {
        this.horizontalListener = horizontalListener;
    }

    public Article getItem(int position) {
        return position >= 0 && position < articles.size() ? articles.get(position) : null;
    }

    /** The article of the playing page, or null before one plays. */
    public Article getPlayingItem() {
        return getItem(playingPosition);
    }

    /** Plays the page at position (once it is laid out, if it is not yet). */
    public void play(int position) {
        playingPosition = position;
        PageHolder page = pageAt(position);
        if (page != null) {
            startPage(page);
        }
    }

    public void pause() {
        PlayerManager.get(playerTag).pause();
    }

    public void resume() {
        if (pageAt(playingPosition) != null) {
            PlayerManager.get(playerTag).resume();
        }
    }

    /** Adds articles after the last page. */
    public void appendArticles(List<Article> list) {
        int start = articles.size();
        articles.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Adds articles before the first page; the playing position moves with its page. */
    public void prependArticles(List<Article> list) {
        articles.addAll(0, list);
        if (playingPosition >= 0) {
            playingPosition += list.size();
        }
        for (PageHolder page : boundPages) {
            page.position += list.size();
        }
        notifyItemRangeInserted(0, list.size());
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /** Switches the playing page between its portrait look and the landscape panel. */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        PageHolder page = pageAt(playingPosition);
        if (page != null) {
            showPanel(page);
        }
    }

    /** A comment was posted on the article with this id: its comment count goes up. */
    public void addComment(String artId) {
        for (PageHolder page : boundPages) {
            if (page.article != null && page.article.getClientContentId().equals(artId)) {
                page.rightView.onCommentAdded(page.article);
                return;
            }
        }
        for (Article article : articles) {
            if (article.getClientContentId().equals(artId)) {
                article.setCommentNum((article.getCommentNum() == null ? 0 : article.getCommentNum()) + 1);
                return;
            }
        }
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_video_player, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        Article article = articles.get(position);
        holder.article = article;
        holder.position = position;
        holder.titleView.setText(article.getTitle());
        holder.rightView.setData(article);
        holder.videoView.setName(playerTag);
        holder.videoView.setUp(article.getUrl());
        showPanel(holder);
        if (!boundPages.contains(holder)) {
            boundPages.add(holder);
        }
        if (position == playingPosition) {
            startPage(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull PageHolder holder) {
        boundPages.remove(holder);
        holder.position = RecyclerView.NO_POSITION;
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    private PageHolder pageAt(int position) {
        for (PageHolder page : boundPages) {
            if (page.position == position && page.getBindingAdapterPosition() == position) {
                return page;
            }
        }
        return null;
    }

    private void startPage(PageHolder page) {
        page.videoView.start();
        PlayerManager.get(playerTag).setLooping(loop);
    }

    /** Portrait: the standard panel with the cover, the title and the action column; landscape: the landscape panel. */
    private void showPanel(PageHolder page) {
        boolean landscape = horizontal && page.position == playingPosition;
        AbsControlPanel panel;
        if (landscape) {
            HorizontalBottomView bottomView = new HorizontalBottomView(activity, playerTag);
            bottomView.setData(page.article);
            bottomView.setCommentListener(article -> {
                if (horizontalListener != null) {
                    horizontalListener.onShowComment(article);
                }
            });
            bottomView.setCallback(new AbsControlPanel.Callback() {
                @Override
                public void onBack() {
                    if (horizontalListener != null) {
                        horizontalListener.onExitHorizontal(page.article);
                    }
                }

                @Override
                public void onRefresh() {
                }
            });
            panel = bottomView;
        } else {
            ControlPanel controlPanel = new ControlPanel(activity, playerTag);
            controlPanel.setupViews();
            controlPanel.setupListeners();
            controlPanel.setCover(page.article.getFirstCover());
            panel = controlPanel;
        }
        page.videoView.setControlPanel(panel);
        page.rightView.setVisibility(landscape ? View.GONE : View.VISIBLE);
        page.titleView.setVisibility(landscape ? View.GONE : View.VISIBLE);
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final VideoView videoView;
        final RightView rightView;
        final TextView titleView;
        Article article;
        int position = RecyclerView.NO_POSITION;

        PageHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.short_video_view);
            rightView = itemView.findViewById(R.id.short_video_right);
            titleView = itemView.findViewById(R.id.short_video_title);
        }
    }
}
