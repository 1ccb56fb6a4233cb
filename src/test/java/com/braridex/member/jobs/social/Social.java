package com.braridex.member.jobs.social;

import android.app.Activity;
import android.content.Intent;

import android.widget.ListView;
import android.widget.TabHost;

import com.braridex.member.Backend;
import com.braridex.member.MainActivity;
import com.braridex.member.R;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;

/** What the social jobs' tests share: a logged-in member's device, and the screens it opens. */
final class Social {

    private Social() {
    }

    /** The stand-in, and a member logged in in Guangzhou. */
    static void start() throws Exception {
        Backend.start();
        Backend.locateInGuangzhou();
        Backend.loggedIn();
    }

    /** The screen that {@code from} started last, opened with its Intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The program from its start, on its "mine" tab. */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The screen a row of the "mine" tab's list opens. */
    static <T extends Activity> T fromMine(int row, Class<T> cls) {
        MainActivity main = mineTab();
        ListView rows = main.findViewById(R.id.my_listView);
        rows.performItemClick(rows.getChildAt(row), row, row);
        return next(main, cls);
    }
}
