package com.braridex.member.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 定位：向系统的 LocationManager 请求位置（网络或 GPS），用 Geocoder 取地址和城市，
 * 结果交给 OnLocationFinish；没有可用的定位来源或没有权限时交给 OnLocationError。
 */
public class LocationWrapper implements LocationListener {

    private final Context mContext;
    private final LocationManager manager;
    private GaodeLocation.OnLocationFinish onLocationFinish;
    private GaodeLocation.OnLocationError onLocationError;
    private boolean started;

    LocationWrapper(Context context) {
        mContext = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setOnLocationFinishListener(GaodeLocation.OnLocationFinish onLocationFinish) {
        this.onLocationFinish = onLocationFinish;
    }

    public void setOnLocationError(GaodeLocation.OnLocationError onLocationError) {
        this.onLocationError = onLocationError;
    }

    /**
     * Asks every enabled provider for updates; the answer comes later on the main thread.
     */
    public void startLocation() {
        started = true;
        boolean requested = false;
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (manager != null && manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    requested = true;
                }
            }
        } catch (SecurityException e) {
            requested = false;
        }
        final boolean failed = !requested;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onLocationFinish != null) {
                    onLocationFinish.locationStart();
                }
                if (failed && started && onLocationError != null) {
                    onLocationError.locationError(new LocationInfo(0, 0, "", "", ""));
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
        if (manager != null) {
            manager.removeUpdates(this);
        }
        if (onLocationFinish != null) {
            onLocationFinish.locationStop();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!started || onLocationFinish == null) {
            return;
        }
        String address = "";
        String city = "";
        String aoiName = "";
        try {
            List<Address> list = new Geocoder(mContext, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                address = a.getAddressLine(0) == null ? "" : a.getAddressLine(0);
                city = a.getLocality() == null ? "" : a.getLocality();
                aoiName = a.getFeatureName() == null ? "" : a.getFeatureName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onLocationFinish.locationFinish(new LocationInfo(location.getLatitude(), location.getLongitude(), address, city, aoiName));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
