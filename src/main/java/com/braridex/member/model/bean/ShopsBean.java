/*
 * Holds one merchant listing from the server. merchantList carries the full shop rows, and
 * huiMerchantList carries a shorter record per shop with only id, name and picture. Page equality
 * and hash both come from merchantIDs, so two pages match when their regular shops have the same
 * ids in the same order, whatever else they or huiMerchantList hold. ShopDetails has its own
 * equality, based on coordinates alone. In ShopDetails, only the two coordinates, the joined flag
 * and the rule list have setters, so callers can fill these after the page is read.
 */
package com.braridex.member.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of merchants. Some lists come under merchantList, the quick-pay merchants under
 * huiMerchantList.
 */
public class ShopsBean extends BaseInfo<ShopsBean.ShopDetails> {

    /**
     * Stays null until filled; merchantIDs treats null as a page with no shops.
     */
    private List<ShopDetails> merchantList;
    private List<HuiShopDetails> huiMerchantList;

    public List<ShopDetails> getMerchantList() {
        return merchantList;
    }

    public List<HuiShopDetails> getHuiMerchantList() {
        return huiMerchantList;
    }

    /**
     * The same page: the same merchants (by merchantID) in the same order. The lists add no rows
     * for an answer equal to the last one they added.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof gives false for null or another type. A page whose merchantList is null
        // equals one whose list is empty, since both give an empty id list.
        return o instanceof ShopsBean && merchantIDs().equals(((ShopsBean) o).merchantIDs());
    }

    @Override
    public int hashCode() {
        // Built from the same id list as equals, so equal pages always hash alike. Reordering the
        // same shops changes both the equality and the hash.
        return merchantIDs().hashCode();
    }

    /**
     * Makes a fresh list on each call, so equals and hashCode each walk the whole merchantList. A
     * shop with a null id adds a null entry, which List.equals still compares.
     */
    private List<String> merchantIDs() {
        List<String> ids = new ArrayList<String>();
        if (merchantList != null) {
            for (ShopDetails shop : merchantList) {
                ids.add(shop.getMerchantID());
            }
        }
        return ids;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing ShopsBean. Most values
     * stay as the server's text; couponFlag and joined read 0 and false until set.
     */
    public class ShopDetails extends BasicInfo {

        private String merchantID;
        private String merchantName;
        private String headImg;
        private String discount;
        private String discountMerFlag;
        private String distance;
        private String industryName;
        private String landMark;
        private String merInfo;
        private String salesCount;
        private String goodComment;
        private String isCard;
        private String isDiscountMer;
        private String isLiMaFuMerchant;
        private String actID;
        private String longitude;
        private String latitude;
        private int couponFlag;
        private boolean joined;
        private List<String> memRules;

        public String getMerchantID() {
            return merchantID;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscountMerFlag() {
            return discountMerFlag;
        }

        public String getDistance() {
            return distance;
        }

        public String getIndustryName() {
            return industryName;
        }

        public String getLandMark() {
            return landMark;
        }

        public String getMerInfo() {
            return merInfo;
        }

        public String getSalesCount() {
            return salesCount;
        }

        public String getGoodComment() {
            return goodComment;
        }

        public String getIsCard() {
            return isCard;
        }

        public String getIsDiscountMer() {
            return isDiscountMer;
        }

        public String getIsLiMaFuMerchant() {
            return isLiMaFuMerchant;
        }

        public String getActID() {
            return actID;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public int getCouponFlag() {
            return couponFlag;
        }

        public boolean isJoined() {
            return joined;
        }

        public void setJoined(boolean joined) {
            this.joined = joined;
        }

        public List<String> getMemRules() {
            return memRules;
        }

        public void setMemRules(List<String> memRules) {
            this.memRules = memRules;
        }

        /**
         * The same place, as the map's marker lookup asks: the other shop's coordinates, read as
         * numbers, give this shop's text (String.valueOf of the marker's position).
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof ShopDetails) {
                ShopDetails shop = (ShopDetails) o;
                // Only the other shop's coordinates are parsed and printed again; this shop's own
                // strings are compared as they are. For example, another shop's latitude "31.20"
                // becomes 31.2 and then "31.2", which matches a latitude of "31.2" here but not
                // "31.20".
                return String.valueOf(Double.valueOf(shop.getLatitude())).equals(latitude)
                        && String.valueOf(Double.valueOf(shop.getLongitude())).equals(longitude);
            }
            return false;
        }
    }

    public class HuiShopDetails {

        private String merId;
        private String merName;
        private String headImg;

        public String getMerId() {
            return merId;
        }

        public String getMerName() {
            return merName;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
