package com.selveno.bdcircle.entity;

import java.util.ArrayList;

/**
 * A circle post (theme): its author, circle, title and text, its pictures (imgBean, with their
 * sizes as the JSON array imgMsg) or its video (with videoMsg {width, height}), its counts and the
 * signed-in user's state (myLike, collection, follow: 1 = yes). Type 2 is a video post.
 */
public class CircleTheme {
    private String id;
    private String divcol;
    private String circleId;
    private String circleName;
    private String userId;
    private String userName;
    private String userPhoto;
    private String name;
    private String content;
    private ArrayList<String> imgBean;
    private String imgMsg;
    private String video;
    private String videoCover;
    private String videoMsg;
    private int type;
    private int likes;
    private int comment;
    private int collection;
    private int myLike;
    private int follow;
    private long createTime;
    private String address;

    public String getId() {
        return id;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    /** The title; empty for a post without one. */
    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    /** The pictures' addresses, in order (an ArrayList, as the image viewer takes it). */
    public ArrayList<String> getImgBean() {
        return imgBean;
    }

    public String getImgMsg() {
        return imgMsg;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getVideoMsg() {
        return videoMsg;
    }

    public int getType() {
        return type;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getCollection() {
        return collection;
    }

    public int getMyLike() {
        return myLike;
    }

    public void setMyLike(int myLike) {
        this.myLike = myLike;
    }

    public int getFollow() {
        return follow;
    }

    /** When it was posted (ms). */
    public long getCreateTime() {
        return createTime;
    }

    public String getAddress() {
        return address;
    }
}
