package com.selveno.bdintegral.entity;

import java.util.List;

/**
 * A points mission as the signed-in user sees it: what earns points (type: 2 read, 3 collect,
 * 4 share, 5 invite, 6 post, 7 reply, 8 like, 9 follow, 10 quiz, 11 comment, 12 watch time), per
 * which period (0 day, 1 week, 2 month) and up to which limit, how the award grows (growType 1 adds
 * growNum per completion, 2 multiplies by it, 3 takes the custom awards; an integralList gives the
 * award per completion), how often it was completed in this period, and the seconds a timed
 * mission needs (duration).
 */
public class IntegralConfig {
    private String id;
    private String title;
    private int type;
    private int period;
    private int toplimit;
    private int completeNum;
    private int award;
    private int growType;
    private int growNum;
    private int duration;
    private List<String> integralList;
    private IntegralCustomAward nextAward;
    private String quickUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getPeriod() {
        return period;
    }

    public int getToplimit() {
        return toplimit;
    }

    public int getCompleteNum() {
        return completeNum;
    }

    public int getAward() {
        return award;
    }

    public int getGrowType() {
        return growType;
    }

    public int getGrowNum() {
        return growNum;
    }

    /** The seconds of reading or playing after which a timed mission is reported. */
    public int getDuration() {
        return duration;
    }

    public List<String> getIntegralList() {
        return integralList;
    }

    /** The next custom award still to be earned in this period, or null when none is left. */
    public IntegralCustomAward getNextAward() {
        return nextAward;
    }

    /** The link the mission's action button opens; empty for the type's default. */
    public String getQuickUrl() {
        return quickUrl;
    }
}
