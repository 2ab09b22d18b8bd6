package com.selveno.bdprofile.entity;

/**
 * The body of a JiGuang one-key login: type 0 and the SDK's login token as userName.
 */
public class JGLoginParam {
    private int type;
    private String userName;

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
