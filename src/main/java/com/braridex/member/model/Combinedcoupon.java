/*
 * A coupon group as listed: its id, display name and image address, all strings, with no setters.
 */
package com.braridex.member.model;

/**
 * 联盟优惠券组
 */
public class Combinedcoupon {

    private String groupID;
    private String groupName;
    private String groupImage;

    public String getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupImage() {
        return groupImage;
    }
}
