package com.selveno.bdbase.entity;

import wechat.WeChatResponse;

/**
 * A WeChat user as WeChat's user-info call returns it; the app logs in with it (unionid encrypted
 * by then) and hands it to the phone-binding screen.
 */
public class WXUser extends WeChatResponse {
    private String openid;
    private String nickname;
    private String headimgurl;
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
