/*
 * Checks which of three launcher entries UpdatePicService leaves enabled for a given day, and what
 * the package manager then lists as launchable. startOn fixes the default time zone and
 * Robolectric's clock to noon of the day, creates the service and reads each entry's state in
 * ENTRIES order. The lists asserted are therefore ordered default, spring festival, lantern
 * festival. Several days run within one test, and each creates a new service against the component
 * states that the previous one left. festival reads the stored isFestival status and falls back to
 * -1 when none is stored.
 */
package com.braridex.member.jobs.coupons;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import com.braridex.member.R;
import com.braridex.member.activity.DefaultActivity;
import com.braridex.member.activity.LanternFestivalActivity;
import com.braridex.member.activity.SpringFestivalActivity;
import com.braridex.member.model.utils.SharedPreferencesUtil;
import com.braridex.member.service.UpdatePicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/**
 * Job 63: UpdatePicService, when started, keeps one of the three launcher entries enabled by the
 * date. Its package is instrumented so that its System.currentTimeMillis() reads the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.braridex.member.service")
public class LauncherIconTest {

    /**
     * The order fixes the index of each entry's state in the list that startOn returns.
     */
    private static final Class<?>[] ENTRIES = {DefaultActivity.class, SpringFestivalActivity.class, LanternFestivalActivity.class};

    /** Starts the service on the given day at noon and returns each entry's enabled state. */
    private static List<Boolean> startOn(String day) throws Exception {
        // Sets the default zone so that the parsed noon is noon at GMT+8 whatever zone the machine
        // uses.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Moves Robolectric's SystemClock, which the instrumented service reads as its current
        // time.
        SystemClock.setCurrentTimeMillis(format.parse(day + " 12:00").getTime());
        // create() runs only the service's onCreate.
        Robolectric.buildService(UpdatePicService.class).create();
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        Boolean[] enabled = new Boolean[ENTRIES.length];
        for (int i = 0; i < ENTRIES.length; i++) {
            int state = manager.getComponentEnabledSetting(new ComponentName(RuntimeEnvironment.getApplication(), ENTRIES[i]));
            // Only the explicit enabled state counts as true; the default and disabled states both
            // give false.
            enabled[i] = state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
        return Arrays.asList(enabled);
    }

    private static String festival() {
        return SharedPreferencesUtil.getPicStatus(RuntimeEnvironment.getApplication(), "isFestival", "-1");
    }

    /** The launcher entries the package manager lists: each one's name and icon. */
    private static List<String> launcher() {
        // MAIN with LAUNCHER, limited to the app's own package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> entries = new ArrayList<>();
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            // Joins the class name and icon resource id in the same form as the strings the test
            // builds.
            entries.add(entry.activityInfo.name + " " + entry.getIconResource());
        }
        return entries;
    }

    @Test
    public void theLauncherListsTheEnabledEntryWithItsIcon() throws Exception {
        // A day in the lantern window lists only the lantern entry with its icon; an ordinary day
        // afterwards lists only the default entry.
        startOn("2017-02-10");
        assertEquals(Arrays.asList(LanternFestivalActivity.class.getName() + " " + R.drawable.ic_launcher_lantern), launcher());
        startOn("2026-12-17");
        assertEquals(Arrays.asList(DefaultActivity.class.getName() + " " + R.drawable.ic_launcher_default), launcher());
    }

    @Test
    public void outsideTheFestivalsTheDefaultEntryComesBack() throws Exception {
        assertEquals(Arrays.asList(false, true, false), startOn("2017-02-01"));
        assertEquals(Arrays.asList(true, false, false), startOn("2026-12-17"));
        assertEquals("0", festival());
    }

    @Test
    public void eachFestivalWindowEnablesItsOwnEntry() throws Exception {
        // The spring window sets isFestival to 1, the lantern window enables the third entry, and
        // a day after both brings the default back and sets the status to 0.
        assertEquals(Arrays.asList(false, true, false), startOn("2017-01-23"));
        assertEquals("1", festival());
        assertEquals(Arrays.asList(false, false, true), startOn("2017-02-10"));
        assertEquals(Arrays.asList(true, false, false), startOn("2017-02-17"));
        assertEquals("0", festival());
    }
}
