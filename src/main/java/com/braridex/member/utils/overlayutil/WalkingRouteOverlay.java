package com.braridex.member.utils.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * Start and end markers of a walking route.
 */
public class WalkingRouteOverlay extends OverlayManager {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        mRouteLine = line;
    }
}
