package com.selveno.bdconnector.entity;

import java.io.Serializable;

/**
 * The signed-in user as the backend returns it and the app stores it.
 */
public class User implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
