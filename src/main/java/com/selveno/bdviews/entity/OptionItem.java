package com.selveno.bdviews.entity;

/**
 * One choice of a bottom selection dialog: its id (told back on a tap), title, description and
 * icon resource.
 */
public class OptionItem {
    private final int id;
    private final String title;
    private final String description;
    private final int icon;

    public OptionItem(int id, String title, String description, int icon) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIcon() {
        return icon;
    }
}
