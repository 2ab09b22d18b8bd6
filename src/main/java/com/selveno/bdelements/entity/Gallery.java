package com.selveno.bdelements.entity;

import java.io.Serializable;

/**
 * One page of a text gallery element: a title and the link it opens.
 */
public class Gallery implements Serializable {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
