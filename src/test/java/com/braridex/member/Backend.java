package com.braridex.member;

import android.Manifest;

import com.android.volley.RequestQueue;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.braridex.member.api.Api;
import com.braridex.member.api.BrariDexAsyncHttpEngine;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.net.BrariDexAsyncHttp;
import com.braridex.member.volley.VolleySingleton;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stub.server.BackendServer;

/**
 * Test side of the backend stand-in: starts it, clears what earlier tests set, and runs the
 * main looper until the app's network threads have answered.
 */
public final class Backend {

    private Backend() {
    }

    public static void start() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        // Robolectric drops the main looper's messages between tests, so a request still under
        // way at the end of one test would never finish in the app's one Volley queue: each test
        // gets a new queue. It gets new loopj clients too, so that it meets no pooled connection
        // that the stand-in closed while other tests ran (loopj sends no POST again).
        for (Class<?> c : new Class<?>[]{VolleySingleton.class, Api.class, BrariDexAsyncHttpEngine.class,
                BrariDexAsyncHttp.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())
                        && (f.getType() == c || f.getType() == AsyncHttpClient.class)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * The device of a member in Guangzhou: the permissions the app asks for granted, and the
     * location client's fix.
     */
    public static void locateInGuangzhou() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        BDLocation fix = new BDLocation();
        fix.setLocType(161);
        fix.setLatitude(23.129163);
        fix.setLongitude(113.264435);
        fix.setCity("广州市");
        fix.setAddrStr("广东省广州市越秀区中山五路");
        fix.setLocationDescribe("北京路步行街");
        LocationClient.setLocation(fix);
    }

    /**
     * A member who logged in earlier with phone 13800138000: what the login leaves in the app's
     * preferences (the stand-in's member 10001).
     */
    public static void loggedIn() {
        SharedPreferencesUtil util = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        util.putKey("loginNumber", "13800138000");
        util.putKey("memberID", "10001");
        util.putKey("memberCode", "M10001");
        util.putKey("userAlias", "小明");
        util.putKey("loginStatus", "true");
    }

    /**
     * Lets the app's network threads and the main looper run until the stand-in has had no new
     * request for a second and every request the app sent was handled (at most 30 seconds).
     */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        long quietSince = System.currentTimeMillis();
        int seen = BackendServer.paths().size();
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            int now = BackendServer.paths().size();
            if (now != seen) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 1000 && pending() == 0) {
                break;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The requests the app sent and has not handled yet: those in its Volley queue, which leave
     * it once their answer was delivered on the main looper, and those its loopj clients run.
     */
    private static int pending() throws Exception {
        int pending = 0;
        VolleySingleton volley = (VolleySingleton) field(VolleySingleton.class, null, "instance");
        if (volley != null) {
            Set<?> current = (Set<?>) field(RequestQueue.class, volley.getRequestQueue(), "mCurrentRequests");
            synchronized (current) {
                pending += current.size();
            }
        }
        for (Class<?> c : new Class<?>[]{BrariDexAsyncHttpEngine.class, BrariDexAsyncHttp.class}) {
            Object client = field(c, null, "client");
            if (client != null) {
                pending += ((ThreadPoolExecutor) field(AsyncHttpClient.class, client, "threadPool")).getActiveCount();
            }
        }
        return pending;
    }

    private static Object field(Class<?> c, Object owner, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * waitFor with the main looper's clock moving a frame each turn, so views lay out: a layout
     * pass the screen asks for holds the answers posted after it until its frame comes.
     */
    public static void waitForFrames(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
