package com.selveno.xsd.entity;

/**
 * A message of the message centre: its type (0 team, 1 task, 2 system, 3 wish, 4 audit, 5 order),
 * title, content, creation time (ms), the link it opens, and readeType 1 once read.
 */
public class Message {
    private String id;
    private int type;
    private String title;
    private String content;
    private long createTime;
    private String url;
    private int readeType;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }

    public int getReadeType() {
        return readeType;
    }

    public void setReadeType(int readeType) {
        this.readeType = readeType;
    }
}
