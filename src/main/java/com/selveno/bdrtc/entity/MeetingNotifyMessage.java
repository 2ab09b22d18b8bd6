/*
 * Holds an invitation's fields, filled through setters by whoever parses the push. Title, content,
 * real name and meeting id can be read back; photo, user name and user photo have setters only.
 */
package com.selveno.bdrtc.entity;

/**
 * A video meeting invitation from a push: the meeting id and the inviting user.
 */
public class MeetingNotifyMessage {
    private String title;
    private String content;
    private String photo;
    private String realName;
    private String userName;
    private String userPhoto;
    /**
     * The meeting the invitation is for; null until setVideoMeetingId is called.
     */
    private String videoMeetingId;

    public String getTitle() {
        return title;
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

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getVideoMeetingId() {
        return videoMeetingId;
    }

    public void setVideoMeetingId(String videoMeetingId) {
        this.videoMeetingId = videoMeetingId;
    }
}
