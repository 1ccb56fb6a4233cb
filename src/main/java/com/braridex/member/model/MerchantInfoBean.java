/*
 * Merchant detail answer, read-only once parsed. Everything sits under body: merList is one
 * MerListBean with the merchant's own data, placed next to text flags about discounts and cards,
 * the joined flag, and lists of images, grades, tags, facilities and dishes, each a small nested
 * class. Only reflection-based JSON parsing can fill these private fields, so each field name must
 * stay equal to its key in the answer, including spellings such as describle and contacter_phone.
 */
package com.braridex.member.model;

import java.util.List;

/**
 * 商户详情: the merchant, its photos, grades, tags, services and dishes.
 */
public class MerchantInfoBean {

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {

        /**
         * Despite its name this is one object, not a list.
         */
        private MerListBean merList;
        /**
         * The discount and card flags arrive as strings rather than booleans, so test their text,
         * while joined is a real boolean that defaults to false when the answer omits it.
         */
        private String discount;
        private String discountMerFlag;
        private String isAllDiscount;
        private String isCard;
        private String describle;
        private boolean joined;
        /**
         * Any of these lists is null when the answer lacks its key, so check each one before
         * binding it to a view.
         */
        private List<ImgListBean> imgList;
        /**
         * One SoreListBean per grade, each pairing the grade's name with its average.
         */
        private List<SoreListBean> soreList;
        private List<TagListBean> tagList;
        private List<WifiListBean> wifiList;
        private List<FoodListBean> foodList;

        public MerListBean getMerList() {
            return merList;
        }

        public String getDiscount() {
            return discount;
        }

        public String getDiscountMerFlag() {
            return discountMerFlag;
        }

        public String getIsAllDiscount() {
            return isAllDiscount;
        }

        public String getIsCard() {
            return isCard;
        }

        public String getDescrible() {
            return describle;
        }

        public boolean isJoined() {
            return joined;
        }

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        public List<SoreListBean> getSoreList() {
            return soreList;
        }

        public List<TagListBean> getTagList() {
            return tagList;
        }

        public List<WifiListBean> getWifiList() {
            return wifiList;
        }

        public List<FoodListBean> getFoodList() {
            return foodList;
        }

        public static class MerListBean {

            private String merchantName;
            private String landmark;
            private String address;
            private String merchantPhoto;
            private String industryType;
            private String isLiMaFuMerchant;
            private String itemQuality;
            private String percapitaConsume;
            /**
             * Sale count, good rate and comment count are strings as sent; parse them before any
             * arithmetic such as summing or sorting by number.
             */
            private String saleCount;
            private String goodRate;
            private String commentSum;
            /**
             * The field name keeps its underscore because it must match the answer's key; renaming
             * it to camel case would leave it null after parsing.
             */
            private String contacter_phone;
            /**
             * Coordinates are strings here, unlike the doubles in LocationInfo, so parse them
             * before computing a distance to the member's position.
             */
            private String longitude;
            private String latitude;
            private String businessHours;
            private String merInfo;

            public String getMerchantName() {
                return merchantName;
            }

            public String getLandmark() {
                return landmark;
            }

            public String getAddress() {
                return address;
            }

            public String getMerchantPhoto() {
                return merchantPhoto;
            }

            public String getIndustryType() {
                return industryType;
            }

            public String getIsLiMaFuMerchant() {
                return isLiMaFuMerchant;
            }

            public String getItemQuality() {
                return itemQuality;
            }

            public String getPercapitaConsume() {
                return percapitaConsume;
            }

            public String getSaleCount() {
                return saleCount;
            }

            public String getGoodRate() {
                return goodRate;
            }

            public String getCommentSum() {
                return commentSum;
            }

            public String getContacter_phone() {
                return contacter_phone;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getBusinessHours() {
                return businessHours;
            }

            public String getMerInfo() {
                return merInfo;
            }
        }

        public static class ImgListBean {

            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }
        }

        public static class SoreListBean {

            private String gradeName;
            /**
             * The average for the grade named by gradeName, as a string.
             */
            private String gradeAvg;

            public String getGradeName() {
                return gradeName;
            }

            public String getGradeAvg() {
                return gradeAvg;
            }
        }

        public static class TagListBean {

            private String tagName;
            /**
             * The tag's count as a string, shown next to tagName.
             */
            private String tagCount;

            public String getTagName() {
                return tagName;
            }

            public String getTagCount() {
                return tagCount;
            }
        }

        /**
         * Despite the name, each entry holds just a facility name.
         */
        public static class WifiListBean {

            private String facilityName;

            public String getFacilityName() {
                return facilityName;
            }
        }

        /**
         * Each entry holds only a dish name, without price or amount.
         */
        public static class FoodListBean {

            private String dishName;

            public String getDishName() {
                return dishName;
            }
        }
    }
}
