// Stand-in for the Baidu Map SDK (not served): a change of the map's centre or zoom level, which
// nothing draws.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
}
