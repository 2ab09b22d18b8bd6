package common;

import android.content.Context;

import app.router.AppRouter;

/**
 * Keeps one sound at a time: before a list or element starts a video of its own, the audio the
 * article player is playing is stopped.
 */
public class PlaybackCoordinator {
    private static final PlaybackCoordinator INSTANCE = new PlaybackCoordinator();

    public static PlaybackCoordinator getInstance() {
        return INSTANCE;
    }

    /**
     * Stops the article audio before another player starts: the article router's openArticleList
     * is the audio player's stop (ElementConfig.setupFictionPlayer).
     */
    public void prepare(Context context) {
        AppRouter.openArticleList(context);
    }
}
