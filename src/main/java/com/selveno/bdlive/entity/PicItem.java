/*
 * Plain holder with a getter and setter per field and no checks; width and height are ints that
 * read 0 until set, so a ratio such as height / width needs a zero check.
 */
package com.selveno.bdlive.entity;

/** A picture of a special page with its link and size (px). */
public class PicItem {
    private String pic;
    private String link;
    private int width;
    private int height;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
