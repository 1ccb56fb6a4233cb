// Stand-in for the Baidu Map SDK's route utilities (not served). The Baidu map app is not at hand:
// each call asks Android for any map app to show the route's end point (a geo: URI).
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapRoutePlan {

    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
        showEndPoint(option, context);
    }

    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        showEndPoint(option, context);
    }

    public static void openBaiduMapWalkingRoute(RouteParaOption option, Context context) {
        showEndPoint(option, context);
    }

    /** Nothing is held between calls, so there is nothing to release. */
    public static void finish(Context context) {
    }

    private static void showEndPoint(RouteParaOption option, Context context) {
        String point = option.endPoint.latitude + "," + option.endPoint.longitude;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
    }
}
