package com.selveno.bdbase.entity;

import wechat.WeChatResponse;

/**
 * WeChat's answer to the exchange of a login code: the access token and the user's openid.
 */
public class AccessToken extends WeChatResponse {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
