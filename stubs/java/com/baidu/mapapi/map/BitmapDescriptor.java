// Stand-in for the Baidu Map SDK (not served): a marker image, kept as its drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
