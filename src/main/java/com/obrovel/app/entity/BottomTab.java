package com.obrovel.app.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One bottom-bar tab as the backend sends it and the tab table stores it: icons, label, colours
 * and the tab type (2 image, 1 change, else normal).
 */
@Entity(tableName = "tab")
public class BottomTab {
    @PrimaryKey
    private Integer id;
    private String iconUnselect;
    private String iconSelect;
    private String iconSelectRed;
    private String label;
    private String labelColor;
    private String labelSelectColor;
    private Integer tabType;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIconUnselect() {
        return iconUnselect;
    }

    public void setIconUnselect(String iconUnselect) {
        this.iconUnselect = iconUnselect;
    }

    public String getIconSelect() {
        return iconSelect;
    }

    public void setIconSelect(String iconSelect) {
        this.iconSelect = iconSelect;
    }

    public String getIconSelectRed() {
        return iconSelectRed;
    }

    public void setIconSelectRed(String iconSelectRed) {
        this.iconSelectRed = iconSelectRed;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public String getLabelSelectColor() {
        return labelSelectColor;
    }

    public void setLabelSelectColor(String labelSelectColor) {
        this.labelSelectColor = labelSelectColor;
    }

    public Integer getTabType() {
        return tabType;
    }

    public void setTabType(Integer tabType) {
        this.tabType = tabType;
    }
}
