package com.selveno.bdarticles.entity;

/**
 * A reporter (journalist) row of the reporter lists: name, department, photo and whether the
 * signed-in user follows them (status 1) or not (0).
 */
public class ReporterList {
    private String id;
    private String reporterName;
    private String department;
    private String reporterPhoto;
    private int status;

    public String getId() {
        return id;
    }

    public String getReporterName() {
        return reporterName;
    }

    public String getDepartment() {
        return department;
    }

    public String getReporterPhoto() {
        return reporterPhoto;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
