// Stand-in for the Baidu Map SDK (not served): a box around the points given to its Builder, which
// nothing draws.
package com.baidu.mapapi.model;

public class LatLngBounds {

    public static class Builder {

        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
