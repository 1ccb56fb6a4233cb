package com.braridex.member.model.bean;

import com.braridex.member.model.CouponRecord;

/**
 * One page of the member's coupon records.
 */
public class CouponsRecordBean extends BaseInfo<CouponsRecordBean.CouponsRecordDetails> {

    /**
     * The same record as CouponRecord, as a row of this page.
     */
    public class CouponsRecordDetails extends CouponRecord {
    }
}
