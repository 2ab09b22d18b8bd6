package com.selveno.bdreport.entity;

/** A reason a user can give for a report: its code and its name. */
public class ReportType {
    private final String code;
    private final String name;

    public ReportType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
