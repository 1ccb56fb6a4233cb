// Stand-in for the Baidu Map SDK's route search (not served): a walking route and its steps.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    public WalkingRouteLine(RouteNode starting, RouteNode terminal, int distance, List<WalkingStep> steps) {
        super(starting, terminal, distance, steps);
    }

    public static class WalkingStep {

        private final String instructions;
        private final String entranceInstructions;
        private final String exitInstructions;

        public WalkingStep(String instructions, String entranceInstructions, String exitInstructions) {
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
