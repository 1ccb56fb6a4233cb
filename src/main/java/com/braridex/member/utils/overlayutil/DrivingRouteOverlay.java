package com.braridex.member.utils.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * Start and end markers of a driving route.
 */
public class DrivingRouteOverlay extends OverlayManager {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        mRouteLine = line;
    }
}
