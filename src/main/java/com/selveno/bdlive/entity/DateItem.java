package com.selveno.bdlive.entity;

/** One day of the date strip: week day ("周一"), day and month of the month, and its yyyy-MM-dd. */
public class DateItem {
    private final String week;
    private final int day;
    private final int month;
    private final String requestString;

    public DateItem(String week, int day, int month, String requestString) {
        this.week = week;
        this.day = day;
        this.month = month;
        this.requestString = requestString;
    }

    public String getWeek() {
        return week;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    /** The day as the program guide request names it (yyyy-MM-dd). */
    public String getRequestString() {
        return requestString;
    }
}
