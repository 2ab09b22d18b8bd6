package com.selveno.bdarticles.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.SessionToken;

import com.selveno.bdarticles.activity.AudioActivity;
import com.selveno.bdbase.entity.Article;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays article audio in the background: a media3 session service holding one player and the
 * playlist of articles it was given. Screens control it through a MediaController on its session;
 * the session's notification opens the audio page (with EXTRA_LAUNCHED_FROM_SERVICE). The session
 * is made in the app's process when a screen first asks for it, and the service, once running,
 * takes it over (so playback goes on with the screens closed).
 */
public class ArticleSessionPlayerService extends MediaSessionService {
    /** Set on the audio page intent the session opens: the page shows the service's playlist. */
    public static final String EXTRA_LAUNCHED_FROM_SERVICE = "launchedFromService";

    /** The playback state: the running service, or before it runs the state getSessionToken made. */
    private static ArticleSessionPlayerService instance;

    private ExoPlayer player;
    private MediaSession session;
    private ArrayList<Article> articles;

    /** The playback state, or null before any screen asked for the session. */
    public static ArticleSessionPlayerService getInstance() {
        return instance;
    }

    /** The token to build a MediaController with: the session, made (and the service started) on first use. */
    public static SessionToken getSessionToken(Context context) {
        if (instance == null) {
            ArticleSessionPlayerService state = new ArticleSessionPlayerService();
            state.openSession(context.getApplicationContext());
            instance = state;
            context.startService(new Intent(context, ArticleSessionPlayerService.class));
        }
        return instance.session.getToken();
    }

    /**
     * Plays articles from position through the controller; the service keeps the list as its
     * playlist. Each item's media id is "clientContentId-index". shuffle: play in random order.
     */
    public static void play(MediaController controller, List<Article> articles, int position, boolean shuffle) {
        if (controller == null || articles == null || articles.isEmpty()) {
            return;
        }
        if (instance != null) {
            instance.articles = new ArrayList<>(articles);
        }
        List<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < articles.size(); i++) {
            Article article = articles.get(i);
            MediaMetadata metadata = new MediaMetadata.Builder()
                    .setTitle(article.getTitle())
                    .setArtist(article.getSource())
                    .setArtworkUri(article.getFirstCover() == null ? null : Uri.parse(article.getFirstCover()))
                    .build();
            items.add(new MediaItem.Builder()
                    .setMediaId(article.getClientContentId() + "-" + i)
                    .setUri(article.getUrl() == null ? "" : article.getUrl())
                    .setMediaMetadata(metadata)
                    .build());
        }
        controller.setShuffleModeEnabled(shuffle);
        controller.setMediaItems(items, Math.max(0, Math.min(position, items.size() - 1)), 0L);
        controller.prepare();
        controller.play();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            openSession(this);
        } else {
            player = instance.player;
            session = instance.session;
            articles = instance.articles;
        }
        addSession(session);
        instance = this;
    }

    private void openSession(Context context) {
        player = new ExoPlayer.Builder(context).build();
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        Intent page = new Intent(context, AudioActivity.class);
        page.putExtra(EXTRA_LAUNCHED_FROM_SERVICE, true);
        page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, 0, page,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        session = new MediaSession.Builder(context, player).setSessionActivity(open).build();
    }

    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return session;
    }

    /** The playlist last given to play, or null before one. */
    public ArrayList<Article> getArticles() {
        return articles;
    }

    /** The index of the article playing. */
    public int getPosition() {
        return player.getCurrentMediaItemIndex();
    }

    /** The channel of the article playing, -1 when unknown. */
    public int getChannelId() {
        int position = getPosition();
        if (articles == null || position < 0 || position >= articles.size() || articles.get(position).getChannelId() == null) {
            return -1;
        }
        return articles.get(position).getChannelId();
    }

    /** How the playlist goes on (a Player.REPEAT_MODE_* value). */
    public int getPlayMode() {
        return player.getRepeatMode();
    }

    @Override
    public void onDestroy() {
        instance = null;
        session.release();
        player.release();
        super.onDestroy();
    }
}
