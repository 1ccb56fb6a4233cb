// Stand-in for the Baidu Map SDK's search (not served): one route found, with its length in metres
// and its steps.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T> {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final List<T> steps;

    protected RouteLine(RouteNode starting, RouteNode terminal, int distance, List<T> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.steps = steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public List<T> getAllStep() {
        return steps;
    }
}
