package com.selveno.bdelements.entity;

import java.util.List;

/**
 * An icon menu element: its title, whether the title shows (1 shows it), the number of lines
 * (0 makes the menu one scrolling row) and columns, whether each icon shows its own title, and
 * the icons.
 */
public class Icon {
    private String title;
    private int showTitle;
    private int lineCount;
    private int columnCount;
    private boolean showIconTitle;
    private List<IconItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(int showTitle) {
        this.showTitle = showTitle;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public boolean isShowIconTitle() {
        return showIconTitle;
    }

    public void setShowIconTitle(boolean showIconTitle) {
        this.showIconTitle = showIconTitle;
    }

    public List<IconItem> getItems() {
        return items;
    }

    public void setItems(List<IconItem> items) {
        this.items = items;
    }
}
