// Stand-in for the Baidu Map SDK's route search (not served): the routes a walking search found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {

    private final List<WalkingRouteLine> routeLines;

    public WalkingRouteResult(ERRORNO error, List<WalkingRouteLine> routeLines) {
        super(error);
        this.routeLines = routeLines;
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
