package com.selveno.bdintegral.entity;

/**
 * One item of a points-centre carousel: a banner picture or a notice, with its title, text and
 * optional link.
 */
public class IntegralNoticeCarousel {
    private String title;
    private String content;
    private String photo;
    private String url;

    public String getTitle() {
        return title;
    }

    /** The notice text that NoticePopup shows when the item has no link. */
    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
