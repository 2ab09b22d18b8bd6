package com.selveno.bdlive.entity;

/**
 * A match of a schedule with its teams, scores and the event live that shows it (status: 0 not
 * started, 1 live, 2 ended, 3 replay; direction as HDLive's).
 */
public class ScheduleItem {
    private String itemTime;
    private String homeTeam;
    private String homeTeamAvatar;
    private String awayTeam;
    private String awayTeamAvatar;
    private int homeScore;
    private int awayScore;
    private String nwActivityId;
    private int nwActivityStatus;
    private int nwActivityDirection;

    public String getItemTime() {
        return itemTime;
    }

    public String getHomeTeam() {
        return homeTeam;
    }

    public String getHomeTeamAvatar() {
        return homeTeamAvatar;
    }

    public String getAwayTeam() {
        return awayTeam;
    }

    public String getAwayTeamAvatar() {
        return awayTeamAvatar;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public int getAwayScore() {
        return awayScore;
    }

    public String getNwActivityId() {
        return nwActivityId;
    }

    public int getNwActivityStatus() {
        return nwActivityStatus;
    }

    public int getNwActivityDirection() {
        return nwActivityDirection;
    }
}
