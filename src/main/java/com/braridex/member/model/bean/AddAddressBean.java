/*
 * Delivery address kept in nine public fields, so code can read and write them directly. Getters
 * exist for eight of them.
 */
package com.braridex.member.model.bean;

/**
 * A delivery address of the member.
 */
public class AddAddressBean {

    public String addrId;
    /**
     * memId has no getter and can only be read through the public field.
     */
    public String memId;
    public String contact;
    public String sex;
    public String contactPhone;
    public String address;
    public String houseNo;
    /**
     * The coordinates are text, so any map or distance use has to parse them first.
     */
    public String longitude;
    public String latitude;

    public String getAddrId() {
        return addrId;
    }

    public String getContact() {
        return contact;
    }

    public String getSex() {
        return sex;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getAddress() {
        return address;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
