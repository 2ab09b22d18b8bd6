package com.obrovel.app.entity;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.selveno.bdbottomtab.entity.NetBottomTab;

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

    /**
     * The bar model of this tab. red picks iconSelectRed as the selected icon when the server sent
     * one. An empty label gives defTitle; a missing or unreadable colour gives defColor.
     */
    public NetBottomTab parse(boolean red, String defTitle, int defColor) {
        String selected = red && !TextUtils.isEmpty(iconSelectRed) ? iconSelectRed : iconSelect;
        return new NetBottomTab(id == null ? 0 : id, selected, iconUnselect,
                TextUtils.isEmpty(label) ? defTitle : label,
                parseColor(labelColor, defColor), parseColor(labelSelectColor, defColor));
    }

    private static int parseColor(String color, int defColor) {
        if (TextUtils.isEmpty(color)) {
            return defColor;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defColor;
        }
    }
}
