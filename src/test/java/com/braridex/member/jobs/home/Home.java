package com.braridex.member.jobs.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.Screen;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** What the home jobs' tests share: a member's device in Guangzhou, and the program's start. */
final class Home {

    private Home() {
    }

    /**
     * The stand-in and the device located in Guangzhou. MainActivity keeps its tab in a static
     * field, which a new process starts at 0, the home tab.
     */
    static void start() throws Exception {
        MainActivity.currentPage = 0;
        Backend.start();
        Backend.locateInGuangzhou();
    }

    /** The program from its start, once the home tab shows its hot merchants. */
    static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitForFrames(() -> Screen.texts(main).contains("热门商家") && Screen.texts(main).contains("星河影城"));
        return main;
    }

    /**
     * Lets the answers in, then a second of the screen's clock pass (loading views leave a few
     * milliseconds after an answer), and lays the screen out.
     */
    static void shown(Activity activity) throws Exception {
        Backend.settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout(activity, 1920);
    }

    /** The Intent of the screen that {@code from} started last, which must be {@code cls}. */
    static Intent next(Activity from, Class<?> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lays the screen out 1080 pixels wide, so that list headers and rows are in place. */
    static void layout(Activity activity, int height) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }
}
