package fiction;

import android.content.Context;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdplayer.player.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import event.PlayingEvent;
import floating.FloatWindowManager;
import loader.ElementApi;
import mediaplayer.BaseMediaPlayer;
import network.ApiClient;
import player.PlayerManager;
import presenter.BasePresenter;

/**
 * The listen-to-articles player: plays the audio (the url) of a queue of articles one after the
 * other, a single catalog address, or the articles of a live domain's program. One player serves
 * the whole app; it posts a PlayingEvent for each item it starts (the article's own type, 1 a
 * domain) and an empty one when it stops. A queued, not yet playing article is reported as type 0.
 */
public class FictionPlayer implements BaseMediaPlayer.EventListener {
    /** The listening feature switch; the play and load calls do nothing while it is off. */
    public static boolean enabled = true;

    private static FictionPlayer instance;

    private final Context context;
    private BaseMediaPlayer player;
    private final List<Article> queue = new ArrayList<>();
    private int index = -1;
    private String playingId = "";
    private int playingType = -1;
    private boolean playing;
    private PlayerManager.CompleteListener completeListener;

    private FictionPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FictionPlayer get(Context context) {
        if (instance == null) {
            instance = new FictionPlayer(context);
        }
        return instance;
    }

    public static boolean isEnabled(Context context) {
        return enabled;
    }

    /** The position in the item now playing (ms), 0 when nothing plays. */
    public long getPlayTime() {
        return player == null || playingType < 0 ? 0 : player.getCurrentPosition();
    }

    /** The item now playing; an empty id and type -1 when nothing does. */
    public PlayingEvent getPlaying() {
        return new PlayingEvent(playingId, playingType);
    }

    /** Plays the articles from index start; now false only queues them. */
    public void playList(List articles, int start, boolean now) {
        queue.clear();
        completeListener = null;
        for (Object article : articles) {
            queue.add((Article) article);
        }
        playingType = 0;
        index = Math.max(0, Math.min(start, queue.size() - 1));
        if (now) {
            playCurrent();
        } else if (!queue.isEmpty()) {
            playingId = queue.get(index).getClientContentId();
        }
    }

    /** Plays one article; isPlay false only queues it. */
    public void playArticle(Article article, boolean isPlay) {
        List<Article> one = new ArrayList<>();
        one.add(article);
        playList(one, 0, isPlay);
    }

    /** Plays the audio at url as the catalog item; onComplete (may be null) hears its end. */
    public void playCatalog(String url, String catalog, PlayerManager.CompleteListener onComplete) {
        queue.clear();
        index = -1;
        completeListener = onComplete;
        playingId = catalog == null ? "" : catalog;
        playingType = 0;
        play(url);
        EventBus.getDefault().post(getPlaying());
    }

    /** Plays the domain's program articles (comma-separated ids), from the article playId. */
    public void playDomain(Domain domain, String ids, long playId, boolean now) {
        loadArticles(domain, ids, playId, now);
    }

    /**
     * Plays a channel's stream (its live address, or a replay address from positionMs) in place of
     * whatever played, reports the channel as playing (type 1) and shows the floating window.
     */
    public void playStream(Domain domain, String url, long positionMs, boolean live) {
        queue.clear();
        index = -1;
        completeListener = null;
        playingId = domain == null || domain.getId() == null ? "" : domain.getId();
        playingType = 1;
        play(url);
        if (!live && positionMs > 0 && player != null) {
            player.seekTo(positionMs);
        }
        EventBus.getDefault().post(new PlayingEvent(playingId, playingType));
        if (domain != null) {
            FloatWindowManager.getInstance().show(context, domain.getShowName(), domain.getCover());
        }
    }

    /** Queues the domain's program articles without playing. */
    public void loadDomain(Domain domain, String ids) {
        loadArticles(domain, ids, -1, false);
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
        playing = false;
        playingId = "";
        playingType = -1;
        EventBus.getDefault().post(getPlaying());
        FloatWindowManager.getInstance().dismiss();
    }

    private void loadArticles(Domain domain, String ids, long playId, boolean now) {
        new BasePresenter(context, null) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() == null || result.getCode() != 200 || result.getData() == null) {
                    return;
                }
                List<Article> articles = (List<Article>) result.getData();
                int start = 0;
                for (int i = 0; i < articles.size(); i++) {
                    if (String.valueOf(playId).equals(articles.get(i).getClientContentId())) {
                        start = i;
                    }
                }
                playList(articles, start, now);
                playingType = 1;
                playingId = domain.getId();
                if (now) {
                    EventBus.getDefault().post(getPlaying());
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(ElementApi.class).getArticlesByIds(ids));
    }

    private void playCurrent() {
        if (index < 0 || index >= queue.size()) {
            return;
        }
        Article article = queue.get(index);
        playingId = article.getClientContentId();
        playingType = article.getType() == null ? 0 : article.getType();
        play(article.getUrl());
        EventBus.getDefault().post(getPlaying());
    }

    private void play(String url) {
        if (url == null) {
            return;
        }
        if (player == null) {
            player = new ExoPlayer(context, "fiction");
            player.setEventListener(this);
        }
        player.stop();
        player.setDataSource(url);
        player.prepare();
        player.play();
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        this.playing = playing;
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onRenderingStart() {
    }

    @Override
    public void onCompletion() {
        playing = false;
        if (index >= 0 && index + 1 < queue.size()) {
            index++;
            playCurrent();
        } else if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    @Override
    public void onError(String message) {
        playing = false;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }
}
