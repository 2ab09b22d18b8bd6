package com.selveno.bdbottomtab.entity;

/**
 * A bottom tab configured by the server, ready for BottomTabData: its id, the icon URLs for the
 * selected and unselected state, the label and the label colours.
 */
public class NetBottomTab {
    private final int id;
    private final String iconSelect;
    private final String iconUnselect;
    private final String label;
    private final int labelColor;
    private final int labelSelectColor;

    public NetBottomTab(int id, String iconSelect, String iconUnselect, String label, int labelColor,
                        int labelSelectColor) {
        this.id = id;
        this.iconSelect = iconSelect;
        this.iconUnselect = iconUnselect;
        this.label = label;
        this.labelColor = labelColor;
        this.labelSelectColor = labelSelectColor;
    }

    public int getId() {
        return id;
    }

    public String getIconSelect() {
        return iconSelect;
    }

    public String getIconUnselect() {
        return iconUnselect;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public int getLabelSelectColor() {
        return labelSelectColor;
    }
}
