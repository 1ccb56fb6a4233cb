package com.braridex.member.utils.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

/**
 * Shared part of the route overlays: puts a route's start and end markers on the map and centres
 * the map on them. A subclass sets mRouteLine in its setData.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected BaiduMap mBaiduMap;
    protected RouteLine<?> mRouteLine;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * The start marker's image; null draws no start marker.
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * The end marker's image; null draws no end marker.
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        if (mRouteLine == null) {
            return;
        }
        addNode(mRouteLine.getStarting(), getStartMarker());
        addNode(mRouteLine.getTerminal(), getTerminalMarker());
    }

    private void addNode(RouteNode node, BitmapDescriptor icon) {
        if (node != null && icon != null) {
            mBaiduMap.addOverlay(new MarkerOptions().position(node.getLocation()).icon(icon));
        }
    }

    /**
     * Centres the map between the route's start and end.
     */
    public void zoomToSpan() {
        if (mRouteLine == null || mRouteLine.getStarting() == null || mRouteLine.getTerminal() == null) {
            return;
        }
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(mRouteLine.getStarting().getLocation())
                .include(mRouteLine.getTerminal().getLocation())
                .build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }

    /**
     * The route markers start nothing, so a click on one is left to the map.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
