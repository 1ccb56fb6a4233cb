package com.braridex.member.jobs.coupons;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.braridex.member.Backend;

import org.robolectric.Robolectric;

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

    /** A plain screen holding the fragment, as a tab of the main screen would. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
