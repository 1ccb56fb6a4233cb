// Stand-in for the Baidu Location SDK (not served). There is no positioning device here, so the
// options are accepted and change nothing: a LocationClient reports the fix a run or test gives.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setProdName(String prodName) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }

    public void setAddrType(String addrType) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
