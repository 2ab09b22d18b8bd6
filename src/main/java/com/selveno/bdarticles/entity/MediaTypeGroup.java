package com.selveno.bdarticles.entity;

/** A group header in the list of all media outlets: the name of the outlets' kind. */
public class MediaTypeGroup {
    private String name;

    public String getName() {
        return name;
    }
}
