/*
 * Checks that loginSuccess on the login channel writes the pin into the push library's shared
 * preferences and sets it as the user id of the operation SDK config, and that loginOut takes it
 * away again. Both calls answer null.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;
import com.jd.push.common.util.PushSPUtil;
import com.weltetia.lib.operation.JdOMSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginChannelTest {
    private static final String CHANNEL = "jd.logistic.loginChannel";

    @Test
    public void bindsThePinOnLoginAndUnbindsItOnLogout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences push = PushSPUtil.getSP(activity);
        assertNull(DartSide.call(activity, CHANNEL, "loginSuccess", "pin-3"));
        assertEquals("pin-3", push.getString("pin", null));
        assertEquals("pin-3", JdOMSdk.getConfig().getUserId());

        assertNull(DartSide.call(activity, CHANNEL, "loginOut", null));
        // The key itself is removed from the preferences, not set to an empty value, so contains
        // is false.
        assertFalse(push.contains("pin"));
    }
}
