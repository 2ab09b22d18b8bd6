package com.selveno.bdshop.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of a shop: its id, name (which a video may show renamed), price, picture and the
 * address of its page in the shop (under the shop's front page, shopDomain).
 */
public class Goods implements Parcelable {
    private String id;
    private String name;
    private String price;
    private String cover;
    private String link;
    private String shopDomain;
    private String anchorId;

    public Goods() {
    }

    protected Goods(Parcel in) {
        id = in.readString();
        name = in.readString();
        price = in.readString();
        cover = in.readString();
        link = in.readString();
        shopDomain = in.readString();
        anchorId = in.readString();
    }

    public static final Creator<Goods> CREATOR = new Creator<Goods>() {
        @Override
        public Goods createFromParcel(Parcel in) {
            return new Goods(in);
        }

        @Override
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public String getCover() {
        return cover;
    }

    /** The product's page. */
    public String getLink() {
        return link;
    }

    public void setShopDomain(String shopDomain) {
        this.shopDomain = shopDomain;
    }

    /** The live room (anchor) showing the product. */
    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(cover);
        dest.writeString(link);
        dest.writeString(shopDomain);
        dest.writeString(anchorId);
    }
}
