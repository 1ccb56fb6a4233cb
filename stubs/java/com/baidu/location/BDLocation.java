// Stand-in for the Baidu Location SDK (not served): a position fix. A run or test builds one and
// hands it to LocationClient.setLocation.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;
    private int locType;
    private String addrStr;
    private String city;
    private String locationDescribe;

    /** 61 (satellite) and 161 (network) are fixes; other types report a failure. */
    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }
}
