// Stand-in for the Baidu Map SDK's map view (not served): a plain FrameLayout that draws no map.
// Markers and info windows are its children, placed around the map's centre by a flat projection.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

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

    void addPointView(View view, LatLng position, int yOffset) {
        addView(view, new PointParams(position, yOffset));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 256 pixels show the whole 360 degrees at zoom level 0, twice as many at each level above.
        double pixelsPerDegree = 256 * Math.pow(2, map.zoom) / 360;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof PointParams)) {
                continue;
            }
            PointParams params = (PointParams) child.getLayoutParams();
            LatLng center = map.center != null ? map.center : params.position;
            int x = getWidth() / 2 + (int) ((params.position.longitude - center.longitude) * pixelsPerDegree);
            int y = getHeight() / 2 - (int) ((params.position.latitude - center.latitude) * pixelsPerDegree);
            // The view stands on its point, centred, raised by its offset.
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            child.layout(x - width / 2, y - params.yOffset - height, x - width / 2 + width, y - params.yOffset);
        }
    }

    private static class PointParams extends FrameLayout.LayoutParams {

        final LatLng position;
        final int yOffset;

        PointParams(LatLng position, int yOffset) {
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.position = position;
            this.yOffset = yOffset;
        }
    }
}
