package com.selveno.xsd.entity;

/**
 * The number of unread messages of one message type.
 */
public class NewMessageCount {
    private int type;
    private int nums;

    public int getType() {
        return type;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }
}
