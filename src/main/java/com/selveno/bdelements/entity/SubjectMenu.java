/*
 * Carries one subject menu row (title, tags, subtitle and link) through plain getters and setters.
 */
package com.selveno.bdelements.entity;

/**
 * One row of a subject menu element: title, optional tags, subtitle and link.
 */
public class SubjectMenu {
    private String title;
    /**
     * Stays null when a row carries no tags.
     */
    private String tags;
    private String subtitle;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
