package com.selveno.bdprofile.entity;

/**
 * The body of an ID-card login: the authorising app's business serial number and its data.
 */
public class WAuthLoginParam {
    private String bizSeq;
    private String idCardAuthData;

    public void setBizSeq(String bizSeq) {
        this.bizSeq = bizSeq;
    }

    public void setIdCardAuthData(String idCardAuthData) {
        this.idCardAuthData = idCardAuthData;
    }
}
