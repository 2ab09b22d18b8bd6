package com.selveno.bdarticles;

import android.content.Context;
import android.graphics.Bitmap;

import app.router.AlbumRouter;

/**
 * Configuration of the article screens as the application sets it at start: the logo, whether
 * articles can be read aloud, and the time-line options.
 */
public class ArticleSdkConfig {
    private static final ArticleSdkConfig INSTANCE = new ArticleSdkConfig();

    private Context context;
    private Bitmap logo;
    private boolean articleVoice;
    private boolean timeLineSearch;
    private String timeLineStart;

    public static ArticleSdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Also registers the album, channel and study pages of this module with AppRouter (AlbumRouter),
     * which reads them once when first used, so this must run before that.
     */
    public void init(Bitmap logo, Context context) {
        this.logo = logo;
        this.context = context.getApplicationContext();
        AlbumRouter.getInstance().setCallback(new ArticleAlbumCallback());
    }

    /** Whether articles offer reading aloud. */
    public void setArticleVoice(boolean articleVoice) {
        this.articleVoice = articleVoice;
    }

    /** Whether the time line offers a search. */
    public void setTimeLineSearch(boolean timeLineSearch) {
        this.timeLineSearch = timeLineSearch;
    }

    /** The date the time line starts at. */
    public void setTimeLineStart(String timeLineStart) {
        this.timeLineStart = timeLineStart;
    }

    // list and digital page options; the application sets none of them, so the defaults hold
    private int audioStyle = 1;
    private int shortListShowStyle;
    private boolean fullSquareRequired;
    private String digitalVideoUri;

    /** The logo given to init. */
    public Bitmap getLogo() {
        return logo;
    }

    /** 1 (the default): audio items open the audio page; otherwise the audio player plays them. */
    public int getAudioStyle() {
        return audioStyle;
    }

    /** Short-video lists: 1 fixed 340:604 cells, otherwise cells of the theme's shortVideoRatio. */
    public int getShortListShowStyle() {
        return shortListShowStyle;
    }

    /** Whether the square element needs four articles to show. */
    public boolean isFullSquareRequired() {
        return fullSquareRequired;
    }

    /** The video the digital page plays at its top, or null for none. */
    public String getDigitalVideoUri() {
        return digitalVideoUri;
    }

    // detail screen options; the application sets none of them, so the defaults hold
    private int artTopBarColor;
    private int articleDetailTopType;
    private Bitmap articleDetailTopBitmap;
    private boolean topScrollFade;
    private int articleReadType;
    private boolean circleEnabled;
    private boolean channelEnabled;
    private boolean journalistEnabled;

    /** The theme attribute of the article page's top bar colour; 0: white. */
    public int getArtTopBarColor() {
        return artTopBarColor;
    }

    /** 1: the detail pages show getArticleDetailTopBitmap at the top instead of the title text. */
    public int getArticleDetailTopType() {
        return articleDetailTopType;
    }

    public Bitmap getArticleDetailTopBitmap() {
        return articleDetailTopBitmap;
    }

    /** Whether the top picture or title fades out as the page scrolls. */
    public boolean isTopScrollFade() {
        return topScrollFade;
    }

    /** 1: reading aloud plays the article's recorded audio; otherwise its text is read. */
    public int getArticleReadType() {
        return articleReadType;
    }

    /** Whether articles offer reading aloud (setArticleVoice). */
    public boolean isVoiceEnabled() {
        return articleVoice;
    }

    /** Whether the share sheets offer sharing to a circle. */
    public boolean isCircleEnabled() {
        return circleEnabled;
    }

    /** Whether "my" pages have a channels tab. */
    public boolean isChannelEnabled() {
        return channelEnabled;
    }

    /** Whether "my" pages have a journalists tab. */
    public boolean isJournalistEnabled() {
        return journalistEnabled;
    }
}
