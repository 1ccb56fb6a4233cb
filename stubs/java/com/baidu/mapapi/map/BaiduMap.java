// Stand-in for the Baidu Map SDK (not served). No map is drawn: it keeps the centre, zoom level and
// own location it is given, and shows each marker and info window as a child view of its MapView.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView mapView;
    private final List<View> markerViews = new ArrayList<>();
    private View infoWindowView;
    private OnMarkerClickListener onMarkerClickListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    LatLng center;
    float zoom = 12;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        zoom += update.zoomBy;
        mapView.requestLayout();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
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
            mapView.addPointView(view, marker.getPosition(), 0);
        }
        return overlay;
    }

    /** Replaces the info window shown before, if any. */
    public void showInfoWindow(InfoWindow infoWindow) {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = infoWindow.view;
        mapView.addPointView(infoWindow.view, infoWindow.position, infoWindow.yOffset);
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
