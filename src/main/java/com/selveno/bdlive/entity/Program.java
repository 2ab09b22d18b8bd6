package com.selveno.bdlive.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A channel's program guide of one day: parallel lists, one entry per program, of the start time
 * text ("08:00"), the name, the start and end (seconds) and the address that plays it back.
 */
public class Program implements Serializable {
    private List<String> time;
    private List<String> name;
    private String day;
    private List<Long> startTimeStamp;
    private List<Long> endTimeStamp;
    private List<String> pullDomain;

    public List<String> getTime() {
        return time;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }

    public List<String> getName() {
        return name;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<Long> getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(List<Long> startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public List<Long> getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(List<Long> endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public List<String> getPullDomain() {
        return pullDomain;
    }

    public void setPullDomain(List<String> pullDomain) {
        this.pullDomain = pullDomain;
    }
}
