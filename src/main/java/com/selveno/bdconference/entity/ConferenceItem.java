package com.selveno.bdconference.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A conference. status: 0 not started, 1 live, 2 ended, 3 replay, 4 deleted. The live plays from
 * domainJsonObj's rtm address, the replay from backUrl. commentType 0 means everyone is muted.
 * signinInfoType 1 means signinInfo holds the current sign-in; userObjs lists the invited users' ids.
 */
public class ConferenceItem implements Serializable {
    private String id;
    private String name;
    private Integer status;
    private String userId;
    private String userName;
    private Integer commentType;
    private Integer signinInfoType;
    private SignItem signinInfo;
    private List<String> userObjs;
    private Integer lookNum;
    private Integer liveNum;
    private String url;
    private String backUrl;
    private Domain domainJsonObj;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public Integer getSigninInfoType() {
        return signinInfoType;
    }

    public SignItem getSigninInfo() {
        return signinInfo;
    }

    public List<String> getUserObjs() {
        return userObjs;
    }

    public Integer getLookNum() {
        return lookNum;
    }

    public void setLookNum(Integer lookNum) {
        this.lookNum = lookNum;
    }

    public Integer getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(Integer liveNum) {
        this.liveNum = liveNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public Domain getDomainJsonObj() {
        return domainJsonObj;
    }

    /** The live's stream addresses; rtm is the one the page plays. */
    public static class Domain implements Serializable {
        private String rtm;

        public String getRtm() {
            return rtm;
        }
    }
}
