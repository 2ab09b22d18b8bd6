package com.selveno.xsd.entity;

/**
 * The message centre's configurable sections: the wish (order) and order (serve) sections are shown
 * when their flag is 0, under the configured names.
 */
public class MessageTypeItem {
    private int orderOn;
    private String orderName;
    private int serveOn;
    private String serveName;

    public int getOrderOn() {
        return orderOn;
    }

    public String getOrderName() {
        return orderName;
    }

    public int getServeOn() {
        return serveOn;
    }

    public String getServeName() {
        return serveName;
    }
}
