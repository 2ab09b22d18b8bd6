package com.selveno.bdregionlive.entity;

/**
 * What an anchor sends to open a live: cover address, title, description, the goods on sale (JSON
 * list) and the live type (9 when run from the director console).
 */
public class LiveApplyParam {
    private String cover;
    private String title;
    private String synopsis;
    private String shopJson;
    private Integer type;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getShopJson() {
        return shopJson;
    }

    public void setShopJson(String shopJson) {
        this.shopJson = shopJson;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
