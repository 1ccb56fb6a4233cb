/*
 * One page of coupons, with rows typed as Coupon and held in the data list inherited from
 * BaseInfo. Besides the inherited hasNextPage flag, the class keeps its own nextPage flag, and the
 * two are stored separately. Each getter reads only its own field, so callers have to read the
 * flag that the response actually filled.
 */
package com.braridex.member.model.bean;

/**
 * One page of coupons. The free-coupon list tells its paging by nextPage.
 */
public class CouponInfo extends BaseInfo<CouponInfo.Coupon> {

    /**
     * Defaults to false. A page that supplies no value therefore reads as having no next page.
     */
    private boolean nextPage;

    public boolean isNextPage() {
        return nextPage;
    }

    /**
     * Inner, non-static coupon row. Each instance belongs to an enclosing CouponInfo and cannot be
     * created with new outside one.
     */
    public class Coupon extends BasicInfo {

        private String couponID;
        private String couponName;
        private String couponContent;
        private String couponImage;
        private String couponType;
        private String couponCurrAmount;
        private String couponOrigAmount;
        private String discount;
        private String alreadySoldCount;
        private String merchantName;
        /**
         * distance and the amounts are text, so sorting by distance or by price needs parsing
         * first.
         */
        private String distance;
        /**
         * merId and merID are two distinct fields whose names differ only in case. getMerId and
         * getMerID each return their own field and never fall back to the other.
         */
        private String merId;
        private String merID;
        /**
         * Defaults to false, so a coupon with no value supplied reads as not yet got.
         */
        private boolean alreadygot;

        public String getCouponID() {
            return couponID;
        }

        public String getCouponName() {
            return couponName;
        }

        public String getCouponContent() {
            return couponContent;
        }

        public String getCouponImage() {
            return couponImage;
        }

        public String getCouponType() {
            return couponType;
        }

        public String getCouponCurrAmount() {
            return couponCurrAmount;
        }

        public String getCouponOrigAmount() {
            return couponOrigAmount;
        }

        public String getDiscount() {
            return discount;
        }

        public String getAlreadySoldCount() {
            return alreadySoldCount;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getDistance() {
            return distance;
        }

        public String getMerId() {
            return merId;
        }

        public String getMerID() {
            return merID;
        }

        public boolean isAlreadygot() {
            return alreadygot;
        }
    }
}
