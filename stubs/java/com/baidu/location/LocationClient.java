// Stand-in for the Baidu Location SDK (not served). There is no positioning device here: a started
// client reports the fix a run or test gave setLocation, once on start and again on each new fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final List<LocationClient> started = new ArrayList<>();
    private static BDLocation location;

    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    /** For a run or test: the device's position from now on, reported to every started client. */
    public static void setLocation(BDLocation location) {
        LocationClient.location = location;
        for (LocationClient client : new ArrayList<>(started)) {
            client.report();
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (!started.contains(this)) {
            started.add(this);
            report();
        }
    }

    public void stop() {
        started.remove(this);
    }

    /** Reports later, on the main thread, to the listeners registered then, if still started. */
    private void report() {
        final BDLocation fix = location;
        if (fix == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started.contains(LocationClient.this)) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
