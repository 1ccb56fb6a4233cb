/*
 * Details of one coupon. Being Serializable, an instance can be put into an Intent or Bundle,
 * which works because every field is a String.
 */
package com.braridex.member.model;

import java.io.Serializable;

/**
 * 优惠券单张
 */
public class CouponSingle implements Serializable {

    private String couponUseRule;
    private String merInfoDetal;
    private String startTime;
    private String endTime;

    public String getCouponUseRule() {
        return couponUseRule;
    }

    public String getMerInfoDetal() {
        return merInfoDetal;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
