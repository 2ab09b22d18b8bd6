package com.selveno.bdregion.entity;

import java.util.List;

/**
 * A live room's director console (caster): whether its programme output is playing (1), the output's
 * pull addresses as JSON ({"LHD": {"rtm": url}}), and the layout and components it shows.
 */
public class Caster {
    private int playStatus;
    private String pgmPullDomain;
    private String pgmlayoutId;
    private List<String> pgmcomponentIdList;

    public int getPlayStatus() {
        return playStatus;
    }

    public String getPgmPullDomain() {
        return pgmPullDomain;
    }

    public String getPgmlayoutId() {
        return pgmlayoutId;
    }

    public List<String> getPgmcomponentIdList() {
        return pgmcomponentIdList;
    }
}
