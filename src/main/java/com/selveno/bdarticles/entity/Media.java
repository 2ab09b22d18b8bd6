package com.selveno.bdarticles.entity;

import java.io.Serializable;

/**
 * A media outlet (融媒号): name, description, logo or picture, the scheme name of its own app
 * (showName), and whether the signed-in user subscribes to it (subscribe 1) or not (0).
 */
public class Media implements Serializable {
    private String id;
    private String name;
    private String describes;
    private String logo;
    private String mediaPic;
    private String showName;
    private Integer subscribe;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescribes() {
        return describes;
    }

    public String getLogo() {
        return logo;
    }

    public String getMediaPic() {
        return mediaPic;
    }

    public String getShowName() {
        return showName;
    }

    public Integer getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Integer subscribe) {
        this.subscribe = subscribe;
    }
}
