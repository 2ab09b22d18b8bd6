package com.selveno.bdintegral.entity;

/**
 * A user who entered the signed-in user's invite code, and when.
 */
public class InviteRecord {
    private String name;
    private long time;

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }
}
