package com.braridex.member.jobs.coupons;

import com.braridex.member.Backend;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The start of every test here: the stand-in, and a member logged in on a device in Guangzhou. */
final class Member {

    private Member() {
    }

    static void start() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
    }

    /** Backend.waitFor, with the main looper's clock moving a frame each turn, so views lay out. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        Backend.waitFor(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** Backend.settle, then a few frames. */
    static void settle() throws Exception {
        Backend.settle();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
