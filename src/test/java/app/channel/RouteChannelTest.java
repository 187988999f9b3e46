package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouteChannelTest {
    private static final String CHANNEL = "jd.logistic.routeChannel";

    @Test
    public void opensTheDialerSettingsAndLinksAndMovesToTheBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(DartSide.call(activity, CHANNEL, "callPhone", "10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        for (String method : new String[]{"jumpAppPermissionSettingPage", "jumpSettingPage"}) {
            assertNull(DartSide.call(activity, CHANNEL, method, null));
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:com.jd.jdlogistic", settings.getDataString());
        }

        assertNull(DartSide.call(activity, CHANNEL, "jumpSystemWebView", "https://example.com/help"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/help", web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        assertNull(DartSide.call(activity, CHANNEL, "jumpVideoRecordPage", null));
        assertEquals(true, DartSide.call(activity, CHANNEL, "moveTaskToBack", null));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
