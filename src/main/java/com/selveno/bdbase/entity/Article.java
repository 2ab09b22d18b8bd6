package com.selveno.bdbase.entity;

import android.os.Parcel;
import android.os.Parcelable;

import json.GsonHolder;

/**
 * An article (text, video, audio or link item) as the backend delivers it.
 */
public class Article implements Parcelable {
    private String clientContentId;
    private String divcol;
    private String title;
    private String url;

    public String getClientContentId() {
        return clientContentId;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // list fields: kind, layout, counts, cover and the signed-in user's state
    private Integer type;
    private Integer style;
    private String source;
    private String author;
    private String mediaName;
    private Long publishedTime;
    private Long readedNum;
    private Long commentNum;
    private Long approveNum;
    private Long collectNum;
    private Long timeLong;
    private String coverPath;
    private Integer picWidth;
    private Integer picHeight;
    private Integer channelId;
    private Integer urlType;
    private String html;
    private boolean approved;
    private boolean collected;

    /** 1, 4, 6, 11 article; 2, 9 video; 3 link; 5 audio; 12 short video; 1024 web page. */
    public Integer getType() {
        return type;
    }

    /** List layout: 0 no picture, 1 small picture, 2 big picture, 3 three pictures, 4 wide picture. */
    public Integer getStyle() {
        return style;
    }

    public String getSource() {
        return source;
    }

    public String getAuthor() {
        return author;
    }

    public String getMediaName() {
        return mediaName;
    }

    /** Publish time in ms. */
    public Long getPublishedTime() {
        return publishedTime;
    }

    public Long getReadedNum() {
        return readedNum;
    }

    public void setReadedNum(Long readedNum) {
        this.readedNum = readedNum;
    }

    public Long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Long commentNum) {
        this.commentNum = commentNum;
    }

    public Long getApproveNum() {
        return approveNum;
    }

    public void setApproveNum(Long approveNum) {
        this.approveNum = approveNum;
    }

    public Long getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Long collectNum) {
        this.collectNum = collectNum;
    }

    /** Audio or video length in ms. */
    public Long getTimeLong() {
        return timeLong;
    }

    /** Cover picture addresses, comma-separated. */
    public String getCoverPath() {
        return coverPath;
    }

    /** The first cover address, or null without covers. */
    public String getFirstCover() {
        if (coverPath == null || coverPath.isEmpty()) {
            return null;
        }
        return coverPath.split(",")[0];
    }

    public Integer getPicWidth() {
        return picWidth;
    }

    public Integer getPicHeight() {
        return picHeight;
    }

    public Integer getChannelId() {
        return channelId;
    }

    /** 1 for a local (offline) video source. */
    public Integer getUrlType() {
        return urlType;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    // Detail fields (article and video detail screens).
    private String id;
    private String content;
    private String abstracts;
    private String wxShareImg;
    private Integer closeShare;
    private String audios;
    private int parseVideoStatus;
    private String parseVideoUrl;
    private String parseVideoCaption;
    private String hash;
    private Long ordertime;
    private String channelname;
    private String channelIcon;
    private Integer channelSubscribe;

    /** The record id (clientContentId names the content across columns). */
    public String getId() {
        return id;
    }

    /** The article body as HTML. */
    public String getContent() {
        return content;
    }

    public String getAbstracts() {
        return abstracts;
    }

    /** The thumbnail for shares. */
    public String getWxShareImg() {
        return wxShareImg;
    }

    /** 1 when the article must not be shared. */
    public Integer getCloseShare() {
        return closeShare == null ? 0 : closeShare;
    }

    /** The read-aloud audio addresses, blank when there is none. */
    public String getAudios() {
        return audios;
    }

    /** 2 when a parsed (read-aloud) video exists at getParseVideoUrl. */
    public int getParseVideoStatus() {
        return parseVideoStatus;
    }

    public String getParseVideoUrl() {
        return parseVideoUrl;
    }

    public String getParseVideoCaption() {
        return parseVideoCaption;
    }

    /** The article's blockchain certificate hash. */
    public String getHash() {
        return hash;
    }

    /** The position in its channel's time line (ms); null for items outside a time line. */
    public Long getOrdertime() {
        return ordertime;
    }

    /** Video articles (types 2 and 9) play in a player. */
    public boolean isVideo() {
        return type != null && (type == 2 || type == 9);
    }

    public String getChannelname() {
        return channelname;
    }

    public String getChannelIcon() {
        return channelIcon;
    }

    /** 1 when the signed-in user subscribes to the article's channel. */
    public Integer getChannelSubscribe() {
        return channelSubscribe;
    }

    // Parcelled as its JSON form, so that every field travels in intents. (Only Parcelable, not also
    // Serializable: with both, Intent.putExtra(String, Article) would be ambiguous.)
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return GsonHolder.getInstance().getGson().fromJson(in.readString(), Article.class);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonHolder.getInstance().getGson().toJson(this));
    }
}
