/*
 * Wraps the shared location client. startLocation registers this object with BDLoc's client and
 * posts locationStart to the main thread, each onReceiveLocation turns the BDLocation into a
 * LocationInfo and routes it by loc type, and stopLocation unregisters it. The started flag keeps
 * stopLocation from stopping a client this wrapper did not start, while locationStop is reported
 * either way.
 */
package com.braridex.member.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.braridex.member.utils.BDLoc;

/**
 * 定位：通过 BDLoc 的定位客户端取位置、地址和城市，结果交给 OnLocationFinish，
 * 定位失败时交给 OnLocationError。
 */
public class LocationWrapper implements BDLocationListener {

    /**
     * Only these two loc type codes count as a fix; every other code, such as a failed or refused
     * request, goes to the error listener.
     */
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NETWORK = 161;

    private final Context mContext;
    private GaodeLocation.OnLocationFinish onLocationFinish;
    private GaodeLocation.OnLocationError onLocationError;
    /**
     * Set by startLocation and cleared by stopLocation, so calling stop twice unregisters only
     * once.
     */
    private boolean started;

    LocationWrapper(Context context) {
        mContext = context;
    }

    public void setOnLocationFinishListener(GaodeLocation.OnLocationFinish onLocationFinish) {
        this.onLocationFinish = onLocationFinish;
    }

    public void setOnLocationError(GaodeLocation.OnLocationError onLocationError) {
        this.onLocationError = onLocationError;
    }

    /**
     * Starts the location client; locationStart and the fix come later on the main thread, so a
     * caller may set its listeners after this call.
     */
    public void startLocation() {
        started = true;
        BDLoc.getInstance().startLocationClient(mContext, this);
        // The post defers locationStart until after this method returns, which is why listeners
        // set right after startLocation still get it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onLocationFinish != null) {
                    onLocationFinish.locationStart();
                }
            }
        });
    }

    public void stopLocation() {
        if (started) {
            started = false;
            BDLoc.getInstance().stopLocationClient(this);
        }
        // Called even when nothing was started, so a listener sees locationStop after every stop
        // call.
        if (onLocationFinish != null) {
            onLocationFinish.locationStop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Built before the type check so that the error listener also gets whatever coordinates
        // and address the SDK returned.
        LocationInfo info = new LocationInfo(location.getLatitude(), location.getLongitude(),
                location.getAddrStr(), location.getCity(), location.getLocationDescribe());
        if (location.getLocType() == TYPE_GPS || location.getLocType() == TYPE_NETWORK) {
            if (onLocationFinish != null) {
                onLocationFinish.locationFinish(info);
            }
        } else if (onLocationError != null) {
            onLocationError.locationError(info);
        }
    }
}
