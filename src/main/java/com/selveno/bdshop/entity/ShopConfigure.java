package com.selveno.bdshop.entity;

/**
 * A user's shop: its id and the address of its front page.
 */
public class ShopConfigure {
    private String shopId;
    private String shop_front;
    private int shopStatus;
    private int cloase;

    public String getShopId() {
        return shopId;
    }

    public String getShop_front() {
        return shop_front;
    }

    /** The shop's review state: 1 approved, 2 under review, 0 refused, -1 no shop. */
    public int getShopStatus() {
        return shopStatus;
    }

    public void setShopStatus(int shopStatus) {
        this.shopStatus = shopStatus;
    }

    /** 1 while the shop is open. */
    public int getCloase() {
        return cloase;
    }

    private int isshopping;
    private int shopowner;

    /** 1 when the shop feature is offered to the user, 0 hides it. */
    public int getIsshopping() {
        return isshopping;
    }

    /** 1 when the user has a shop, 0 when not. */
    public int getShopowner() {
        return shopowner;
    }
}
