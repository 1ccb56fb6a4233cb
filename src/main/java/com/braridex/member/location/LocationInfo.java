/*
 * Immutable result of one location callback. LocationWrapper fills it from a BDLocation, taking
 * aoiName from the location description, and passes it to both the success and the error listener,
 * so an instance alone does not tell whether the fix succeeded.
 */
package com.braridex.member.location;

/**
 * 一次定位的结果
 */
public class LocationInfo {

    private double latitude;
    private double longitude;
    private String address;
    private String city;
    private String aoiName;

    public LocationInfo(double latitude, double longitude, String address, String city, String aoiName) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
        this.aoiName = aoiName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getAoiName() {
        return aoiName;
    }
}
