// Stand-in for the Baidu Map SDK (not served): something put on the map by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
