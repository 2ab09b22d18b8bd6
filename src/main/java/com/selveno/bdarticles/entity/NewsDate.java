package com.selveno.bdarticles.entity;

/** One day of a channel ("yyyy-MM-dd") and how many articles the channel published that day. */
public class NewsDate {
    private String date;
    private int count;

    public String getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }
}
