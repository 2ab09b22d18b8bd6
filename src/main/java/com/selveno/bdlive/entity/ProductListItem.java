package com.selveno.bdlive.entity;

/** A goods row of a live's shop: description, picture, price text and number sold. */
public class ProductListItem {
    private String id;
    private String describes;
    private String pics;
    private String price;
    private int sale;

    public String getId() {
        return id;
    }

    public String getDescribes() {
        return describes;
    }

    public String getPics() {
        return pics;
    }

    public String getPrice() {
        return price;
    }

    public int getSale() {
        return sale;
    }
}
