package com.selveno.bdarticles.entity;

/** A content channel (column): its id, name, description and icon. */
public class Channel {
    private int columnId;
    private String columnName;
    private String description;
    private String icon;
    private int type;

    public int getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The channel's kind: 4 a video channel (the page type of one), which AppRouter.openChannel opens
     * as a playlist. A live page opens types 2 and 3 as an album, others as a recommend page of this type.
     */
    public int getType() {
        return type;
    }
}
