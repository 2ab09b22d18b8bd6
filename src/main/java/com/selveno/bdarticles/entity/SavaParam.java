package com.selveno.bdarticles.entity;

/** The body of a follow request: the reporter to follow. */
public class SavaParam {
    private String reporterId;

    public void setReporterId(String reporterId) {
        this.reporterId = reporterId;
    }
}
