package com.braridex.member.jobs.coupons;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.braridex.member.Backend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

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
