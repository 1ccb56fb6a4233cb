// Stand-in for the Baidu Map SDK's route search (not served). No routing server is at hand: a
// search answers the result a run or test gave setResult when it is of the searched kind, else
// RESULT_NOT_FOUND.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

    private static SearchResult result;

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    /** For a run or test: the result searches of its kind answer from now on; null for none. */
    public static void setResult(SearchResult result) {
        RoutePlanSearch.result = result;
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** Drops the listener: a later answer goes nowhere. */
    public void destroy() {
        listener = null;
    }

    // Each search answers later, on the main thread.

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult answer = result instanceof DrivingRouteResult
                ? (DrivingRouteResult) result
                : new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetDrivingRouteResult(answer);
            }
        });
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult answer = result instanceof TransitRouteResult
                ? (TransitRouteResult) result
                : new TransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTransitRouteResult(answer);
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult answer = result instanceof WalkingRouteResult
                ? (WalkingRouteResult) result
                : new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(answer);
            }
        });
        return true;
    }

    /** Delivers to the listener set by then; with none the answer is dropped. */
    private void post(final Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    delivery.run();
                }
            }
        });
    }
}
