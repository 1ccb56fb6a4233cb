// Stand-in for the Baidu Map SDK (not served): makes marker images. It needs no Context, as the
// app calls it from field initialisers.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
