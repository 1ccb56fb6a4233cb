// Stand-in for the Baidu Map SDK's route search (not served): a driving route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

/**
 * A run or test builds this route and its steps, then gives it to RoutePlanSearch.setResult inside
 * a DrivingRouteResult.
 */
public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    public DrivingRouteLine(RouteNode starting, RouteNode terminal, int distance, List<DrivingStep> steps) {
        super(starting, terminal, distance, steps);
    }

    public static class DrivingStep {

        private final String instructions;
        private final String entranceInstructions;
        private final String exitInstructions;

        public DrivingStep(String instructions, String entranceInstructions, String exitInstructions) {
            this.instructions = instructions;
            this.entranceInstructions = entranceInstructions;
            this.exitInstructions = exitInstructions;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getEntranceInstructions() {
            return entranceInstructions;
        }

        public String getExitInstructions() {
            return exitInstructions;
        }
    }
}
