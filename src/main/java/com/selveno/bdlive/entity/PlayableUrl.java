package com.selveno.bdlive.entity;

/**
 * What a channel plays now: the address (plain or JSON with "m3u8"), the program's name and
 * whether it is the live stream ("live") or a replay ("replay").
 */
public class PlayableUrl {
    private String playableUrl;
    private String programName;
    private String playableType;

    public String getPlayableUrl() {
        return playableUrl;
    }

    public String getProgramName() {
        return programName;
    }

    public String getPlayableType() {
        return playableType;
    }
}
