package com.selveno.bdelements.entity;

import java.util.List;

/**
 * A picture group element: its layout type ("1-1", "1-2", "2-1" or "2-2") and its pictures.
 */
public class PicGroup {
    private String type;
    private List<CommonItem> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CommonItem> getItems() {
        return items;
    }

    public void setItems(List<CommonItem> items) {
        this.items = items;
    }
}
