/*
 * Holds the settings for one bottom tab as read by EasyBottomView.buildTabs. Position and type are
 * given at construction; the rest are filled through setters, the nested Builder, or the static
 * factories. The factories cover network-driven tabs made from a NetBottomTab and local normal,
 * change, big-image, frame-animation and APNG tabs. Which fields matter depends on the type and on
 * the image and text color sources: a BIG tab reads only its icon fields, and an APNG tab reads
 * only anim. Every factory sets both sources, so only hand-built instances can leave them null.
 */
package com.selveno.bdbottomtab.entity;

import androidx.annotation.ColorInt;

import source.ImageSource;
import source.TextColorSource;

import com.selveno.bdbottomtab.tabs.AnimTab;

public class BottomTabData {
    /**
     * Passed to addTab; the network factories take it from NetBottomTab.getId().
     */
    private int position;
    private TabType type;
    /**
     * A resource id whose handling follows imageType; for NET tabs it is passed alongside the two
     * URLs.
     */
    private int icon;
    private int unIcon;
    private String text;
    /**
     * Raw color ints read only when textType is TEXT; change tabs read unTextColor alone.
     */
    private int selTextColor;
    private int unTextColor;
    private boolean up;
    private String anim;
    private AnimTab.AnimSegment animFrame;
    private int animDelay;
    /**
     * Read as a color-state-list resource id for SELECTOR, a color resource id for RES, and a raw
     * color int otherwise.
     */
    private int textColor;

    private String netSelIcon;
    private String netUnSelIcon;
    /**
     * Null by default, which buildTabs treats like the drawable and raw-color cases.
     */
    private ImageSource imageType;
    private TextColorSource textType;

    /**
     * Every other field starts at its default: zero ints, null strings and objects, and up false.
     */
    public BottomTabData(int position, TabType type) {
        this.position = position;
        this.type = type;
    }

    /**
     * Each constant selects a tab class in buildTabs, and up picks its Up subclass.
     */
    public static enum TabType {
        NORMAL, BIG, CHANGE, ANIM, APNG
    }

    public String getAnim() {
        return anim;
    }

    public int getAnimDelay() {
        return animDelay;
    }

    public AnimTab.AnimSegment getAnimFrame() {
        return animFrame;
    }

    public int getIcon() {
        return icon;
    }

    public ImageSource getImageType() {
        return imageType;
    }

    public String getNetSelIcon() {
        return netSelIcon;
    }

    public String getNetUnSelIcon() {
        return netUnSelIcon;
    }

    public int getPosition() {
        return position;
    }

    public int getSelTextColor() {
        return selTextColor;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public TextColorSource getTextType() {
        return textType;
    }

    public TabType getType() {
        return type;
    }

    public int getUnIcon() {
        return unIcon;
    }

    public int getUnTextColor() {
        return unTextColor;
    }

    public boolean isUp() {
        return up;
    }

    public void setAnim(String anim) {
        this.anim = anim;
    }

    public void setAnimDelay(int animDelay) {
        this.animDelay = animDelay;
    }

    public void setAnimFrame(AnimTab.AnimSegment animFrame) {
        this.animFrame = animFrame;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setImageType(ImageSource imageType) {
        this.imageType = imageType;
    }

    public void setNetSelIcon(String netSelIcon) {
        this.netSelIcon = netSelIcon;
    }

    public void setNetUnSelIcon(String netUnSelIcon) {
        this.netUnSelIcon = netUnSelIcon;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelTextColor(int selTextColor) {
        this.selTextColor = selTextColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextType(TextColorSource textType) {
        this.textType = textType;
    }

    public void setType(TabType type) {
        this.type = type;
    }

    public void setUnIcon(int unIcon) {
        this.unIcon = unIcon;
    }

    public void setUnTextColor(int unTextColor) {
        this.unTextColor = unTextColor;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public static class Builder {
        /**
         * build hands back this same instance rather than a copy. Builder calls made after build
         * still change the returned data, and one builder cannot produce two separate tabs.
         */
        private final BottomTabData data;

        public Builder(int position, TabType type) {
            this.data = new BottomTabData(position, type);
        }

        public Builder setAnimation(String anim, AnimTab.AnimSegment segment, int delay) {
            data.setAnim(anim);
            data.setAnimFrame(segment);
            data.setAnimDelay(delay);
            return this;
        }

        /**
         * Leaves the frame segment null and the delay 0, which suits APNG tabs that read only
         * anim.
         */
        public Builder setAnimation(String anim) {
            data.setAnim(anim);
            return this;
        }

        public Builder setIcon(int idIcon) {
            data.setIcon(idIcon);
            return this;
        }

        public Builder setText(String text) {
            data.setText(text);
            return this;
        }

        public Builder setTextColor(int idTextColor) {
            data.setTextColor(idTextColor);
            return this;
        }

        public Builder setTypes(ImageSource imageSource, TextColorSource colorSource) {
            data.setImageType(imageSource);
            data.setTextType(colorSource);
            return this;
        }

        public Builder setUnIcon(int idUnIcon) {
            data.setUnIcon(idUnIcon);
            return this;
        }

        public Builder setUp(boolean up) {
            data.setUp(up);
            return this;
        }

        /**
         * Sets the selected and unselected image URLs. The String parameters keep this overload
         * apart from the int setIcon, which stores a resource id.
         */
        public Builder setIcon(String in1, String in2) {
            data.setNetSelIcon(in1);
            data.setNetUnSelIcon(in2);
            return this;
        }

        /**
         * Fills the selected and unselected colors used by TEXT, unlike the one-argument
         * setTextColor, which stores textColor.
         */
        public Builder setTextColor(@ColorInt int in1, @ColorInt int in2) {
            data.setSelTextColor(in1);
            data.setUnTextColor(in2);
            return this;
        }

        public BottomTabData build() {
            return data;
        }
    }

    /**
     * Image URLs and label colors come from the network tab, while in1 and in2 become icon and
     * unIcon. Each builder call touches separate fields, so their order does not matter.
     */
    public static BottomTabData createNetNormalTab(NetBottomTab tab, boolean up, int in1, int in2) {
        return new Builder(tab.getId(), TabType.NORMAL)
                .setUp(up)
                .setIcon(tab.getIconSelect(), tab.getIconUnselect())
                .setTextColor(tab.getLabelSelectColor(), tab.getLabelColor())
                .setText(tab.getLabel())
                .setIcon(in1)
                .setUnIcon(in2)
                .setTypes(ImageSource.NET, TextColorSource.TEXT)
                .build();
    }

    /**
     * Sets the same fields as the network normal tab but with the CHANGE type, so the tab view
     * reads only the unselected label color of the two stored.
     */
    public static BottomTabData createNetChangeTab(NetBottomTab tab, boolean up, int in1, int in2) {
        return new Builder(tab.getId(), TabType.CHANGE)
                .setUp(up)
                .setIcon(tab.getIconSelect(), tab.getIconUnselect())
                .setText(tab.getLabel())
                .setTextColor(tab.getLabelSelectColor(), tab.getLabelColor())
                .setIcon(in1)
                .setUnIcon(in2)
                .setTypes(ImageSource.NET, TextColorSource.TEXT)
                .build();
    }

    /**
     * No text or colors are set; the TEXT source is stored, but a BIG tab never reads it.
     */
    public static BottomTabData createNetImageTab(NetBottomTab tab, boolean up, int in1, int in2) {
        return new Builder(tab.getId(), TabType.BIG)
                .setUp(up)
                .setIcon(tab.getIconSelect(), tab.getIconUnselect())
                .setIcon(in1)
                .setUnIcon(in2)
                .setTypes(ImageSource.NET, TextColorSource.TEXT)
                .build();
    }

    /**
     * colorText lands in textColor and is read through colorSource. With SELECTOR it must be a
     * color-state-list resource id, and with COLOR a raw color int.
     */
    public static BottomTabData createNormalTab(int position, boolean up, int idIcon, String text, int colorText,
                                                ImageSource imageSource, TextColorSource colorSource) {
        return new Builder(position, TabType.NORMAL)
                .setUp(up)
                .setIcon(idIcon)
                .setText(text)
                .setTextColor(colorText)
                .setTypes(imageSource, colorSource)
                .build();
    }

    /**
     * COLOR is stored only to fill the field; buildTabs does not read the text source for BIG
     * tabs.
     */
    public static BottomTabData createImageTab(int position, boolean up, int idIcon, ImageSource iconSource) {
        return new Builder(position, TabType.BIG)
                .setUp(up)
                .setIcon(idIcon)
                .setTypes(iconSource, TextColorSource.COLOR)
                .build();
    }

    /**
     * The RES and COLOR sources are stored, but the ANIM branch reads only anim, segment and
     * delay.
     */
    public static BottomTabData createAnimTab(int position, boolean up, String anim, AnimTab.AnimSegment segment,
                                              int delay) {
        return new Builder(position, TabType.ANIM)
                .setUp(up)
                .setAnimation(anim, segment, delay)
                .setTypes(ImageSource.RES, TextColorSource.COLOR)
                .build();
    }

    /**
     * APNG tabs read only anim, so the two stored sources go unused.
     */
    public static BottomTabData createAPNGTab(int position, boolean up, String anim) {
        return new Builder(position, TabType.APNG)
                .setUp(up)
                .setAnimation(anim)
                .setTypes(ImageSource.RES, TextColorSource.COLOR)
                .build();
    }

    /**
     * Takes the same arguments as createNormalTab and reads colorText the same way, but produces a
     * CHANGE tab.
     */
    public static BottomTabData createChangeTab(int position, boolean up, int idIcon, String text,
                                                int colorText, ImageSource imageSource, TextColorSource colorSource) {
        return new Builder(position, TabType.CHANGE)
                .setUp(up)
                .setIcon(idIcon)
                .setText(text)
                .setTextColor(colorText)
                .setTypes(imageSource, colorSource)
                .build();
    }
}
