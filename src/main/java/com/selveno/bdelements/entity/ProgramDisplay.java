/*
 * Carries one program display element's strings (title, name, cover, link, icon and intro), each
 * with a plain getter and setter that neither checks nor changes the value.
 */
package com.selveno.bdelements.entity;

/**
 * A program display element: the program's title, name, cover, link, icon and introduction.
 */
public class ProgramDisplay {
    /**
     * Unset fields stay null; nothing here fills in defaults.
     */
    private String title;
    private String name;
    private String cover;
    private String link;
    private String icon;
    private String intro;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
