package com.selveno.bdregion.entity;

/**
 * A tab of the region circle screen: its kind (0 circle, 3 shop, 4 live; -1 the follow tab) and
 * its name.
 */
public class Tab {
    private String id;
    private int type;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
