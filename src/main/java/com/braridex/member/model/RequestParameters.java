/*
 * Gathers the inputs of a merchant search: member id, paging, merchant type, coupon id,
 * coordinates, city, a name-or-landmark keyword and three tag filters. There is no validation;
 * values pass through the setters and getters unchanged. toString gives a one-line dump of a built
 * request.
 */
package com.braridex.member.model;

/**
 * 获取附近门店的参数类
 */
public class RequestParameters {

    /**
     * Every field, numbers and coordinates included, is a String and starts as null. A caller
     * formats values such as page 2 or a latitude of 31.23 into text before setting them.
     */
    private String memberID;            //会员ID
    private String page;            //页数
    private String rowsPerPage;     //每页显示条目数
    private String merchantType;    //商家类型
    private String couponID;        //优惠券ID
    private String latitude;        //纬度
    private String longitude;       //经度
    private String city;            //城市
    private String nameOrLandMark;  //商户名字或地标

    /**
     * The three tag fields are independent strings. Nothing here makes them exclusive or checks
     * their values.
     */
    private String couponTag;       //优惠券
    private String freeTag;         //免费
    private String discountTag;     //打折

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRowsPerPage() {
        return rowsPerPage;
    }

    public void setRowsPerPage(String rowsPerPage) {
        this.rowsPerPage = rowsPerPage;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getCouponID() {
        return couponID;
    }

    public void setCouponID(String couponID) {
        this.couponID = couponID;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNameOrLandMark() {
        return nameOrLandMark;
    }

    public void setNameOrLandMark(String nameOrLandMark) {
        this.nameOrLandMark = nameOrLandMark;
    }

    public String getCouponTag() {
        return couponTag;
    }

    public void setCouponTag(String couponTag) {
        this.couponTag = couponTag;
    }

    public String getFreeTag() {
        return freeTag;
    }

    public void setFreeTag(String freeTag) {
        this.freeTag = freeTag;
    }

    public String getDiscountTag() {
        return discountTag;
    }

    public void setDiscountTag(String discountTag) {
        this.discountTag = discountTag;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as 'null' and an empty
        // one as '', which tells the two apart. For example, page "1" gives page='1'.
        return "RequestParameters{" +
                "memberID='" + memberID + '\'' +
                ", page='" + page + '\'' +
                ", rowsPerPage='" + rowsPerPage + '\'' +
                ", merchantType='" + merchantType + '\'' +
                ", couponID='" + couponID + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", city='" + city + '\'' +
                ", nameOrLandMark='" + nameOrLandMark + '\'' +
                ", couponTag='" + couponTag + '\'' +
                ", freeTag='" + freeTag + '\'' +
                ", discountTag='" + discountTag + '\'' +
                '}';
    }
}
