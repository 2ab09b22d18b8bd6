package com.selveno.bdbase.entity;

import java.io.Serializable;

/**
 * One banner of a banner element: a picture with a title and link, or (type 1) a video, which is a
 * live stream when videoType is 1 and a recording otherwise.
 */
public class Banner implements Serializable {
    private String title;
    private String pic;
    private String link;
    private Integer type;
    private String video;
    private Integer videoType;

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public Integer getVideoType() {
        return videoType;
    }
}
