// Stand-in for the Baidu Map SDK's map view (not served): a plain FrameLayout that draws no map.
// Markers and info windows are its plain children.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // No renderer to pause, resume or release.
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    // No zoom controls are drawn.
    public void showZoomControls(boolean show) {
    }
}
