package com.braridex.member;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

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
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
