package com.jd.jrapp.library.sgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jd.jrapp.library.sgm.activity.CrashMainActivity;
import com.jd.jrapp.library.sgm.visit.VisitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/**
 * APM as the program's start (LogisticApplication) sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmStartTest {

    @Test
    public void startWatchesActivitiesForLaunchTimeAndVisitTrail() throws Exception {
        ApmInstance.getInstance().setInitInfo(null);
        ActivityController<CrashMainActivity> first = Robolectric.buildActivity(CrashMainActivity.class).create();
        ShadowSystemClock.advanceBy(Duration.ofMillis(120));
        first.start().resume();
        String records = ApmTest.flushUntil("\"cos\":120", CrashMainActivity.class.getName());
        assertTrue(records, records.contains("\"type\":\"u\""));

        String firstPath = "CrashMainActivity@" + Integer.toHexString(first.get().hashCode());
        for (int i = 0; i < 15; i++) {
            Robolectric.buildActivity(CrashMainActivity.class).setup();
        }
        String[] path = VisitManager.pathInfo().split("→");
        assertEquals(15, path.length);
        assertFalse(Arrays.asList(path).contains(firstPath));
    }

}
