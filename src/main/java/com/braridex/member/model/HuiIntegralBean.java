/*
 * Model for one points transaction at a merchant: photo, merchant name, date, points, remarks and
 * transaction type, all stored as strings on top of BasicInfo.
 */
package com.braridex.member.model;

import com.braridex.member.model.bean.BasicInfo;

public class HuiIntegralBean extends BasicInfo {
    private String merchantPhoto;
    private String merName;
    private String tranDate;
    /**
     * Points value kept as text; parse it before adding or comparing amounts.
     */
    private String point;
    private String remarks;
    /**
     * No set of values is enforced here; whatever code the server sends is kept as is.
     */
    private String transType;

    public String getMerchantPhoto() {
        return merchantPhoto;
    }

    public void setMerchantPhoto(String merchantPhoto) {
        this.merchantPhoto = merchantPhoto;
    }

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    /**
     * Lists every field except transType, so that value never shows up in text built from this
     * output.
     */
    @Override
    public String toString() {
        return "HuiIntegralBean{" +
                "merchantPhoto='" + merchantPhoto + '\'' +
                ", merName='" + merName + '\'' +
                ", tranDate='" + tranDate + '\'' +
                ", point='" + point + '\'' +
                ", remarks='" + remarks + '\'' +
                '}';
    }
}
