/*
 * Holds one place from a search as a fixed value; every field is set once in the constructor.
 */
package com.selveno.bdbase.entity;

/** A named place (POI): its title, address and coordinates. */
public class CustomPoiItem {
    private final String title;
    private final String snippet;
    /**
     * Boxed, so a place without coordinates can carry null; callers that unbox these values must
     * check for it first.
     */
    private final Double latitude;
    private final Double longitude;

    public CustomPoiItem(String title, String snippet, Double latitude, Double longitude) {
        this.title = title;
        this.snippet = snippet;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    /** The place's address. */
    public String getSnippet() {
        return snippet;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
