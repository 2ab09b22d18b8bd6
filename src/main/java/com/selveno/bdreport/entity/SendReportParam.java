package com.selveno.bdreport.entity;

/**
 * A report sent to the backend: what is reported (type names the kind of content, tableId the
 * reported item), the reason's code and text, the classification and whether the report is
 * withdrawn (del 1).
 */
public class SendReportParam {
    private int classify;
    private String type;
    private String category;
    private String categoryText;
    private String tableId;
    private int del;
    private String divcol;

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setDel(int del) {
        this.del = del;
    }

    /** The column of a reported article (tableId is its content id). */
    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }
}
