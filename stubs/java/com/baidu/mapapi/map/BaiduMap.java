// Stand-in for the Baidu Map SDK (not served). No map is drawn: each marker and info window is a
// plain child view of its MapView, and a marker's view tells its click to the listener.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView mapView;
    private final List<View> markerViews = new ArrayList<>();
    private View infoWindowView;
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    // No map is drawn, so there is no centre, zoom level or own location to show.
    public void setMapStatus(MapStatusUpdate update) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    /** There are no map tiles to load: the map counts as loaded once its view has run its queue. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mapView.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        if (overlay instanceof Marker) {
            final Marker marker = (Marker) overlay;
            ImageView view = new ImageView(mapView.getContext());
            if (marker.icon != null) {
                view.setImageResource(marker.icon.resourceId);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMarkerClickListener != null) {
                        onMarkerClickListener.onMarkerClick(marker);
                    }
                }
            });
            markerViews.add(view);
            mapView.addView(view);
        }
        return overlay;
    }

    /** Replaces the info window shown before, if any. */
    public void showInfoWindow(InfoWindow infoWindow) {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = infoWindow.view;
        mapView.addView(infoWindow.view);
    }

    /** Removes every marker and the info window. */
    public void clear() {
        for (View view : markerViews) {
            mapView.removeView(view);
        }
        markerViews.clear();
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
        }
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
