// Stand-in for the Baidu Map SDK's route search (not served): a transit route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public TransitRouteLine(RouteNode starting, RouteNode terminal, int distance, List<TransitStep> steps) {
        super(starting, terminal, distance, steps);
    }

    public static class TransitStep {

        private final String instructions;

        public TransitStep(String instructions) {
            this.instructions = instructions;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
