package com.selveno.bdcircle.entity;

/**
 * A new circle post as sent: the circle, title and text, the pictures ("a,b" with their sizes as
 * imgMsg [{width, height}]) or the video with its cover and videoMsg, and longText (1 for a long
 * text post with a title).
 */
public class SendCircleParam {
    private String circleId;
    private String title;
    private String content;
    private String img;
    private String imgMsg;
    private String video;
    private String videoCover;
    private String videoMsg;
    private int longText;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgMsg(String imgMsg) {
        this.imgMsg = imgMsg;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoMsg(String videoMsg) {
        this.videoMsg = videoMsg;
    }

    public void setLongText(int longText) {
        this.longText = longText;
    }
}
