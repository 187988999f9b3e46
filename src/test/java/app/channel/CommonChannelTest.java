/*
 * Calls the common channel's methods on a freshly set-up MainActivity through DartSide, which the
 * tests use to invoke a channel method and read its reply either at once with call or later
 * through an AtomicReference with send. Covered are device and app facts, passing the device id
 * and partner to the HTTP client config, permission checks and requests by group name, the
 * notification setting, link opening, and how a handler that throws is answered. Each test builds
 * its own activity first, so permission requests and started intents do not leak between tests.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.jd.jdlogistic.DartSide;
import com.jd.jdlogistic.MainActivity;

import app.http.DalraRix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CommonChannelTest {
    /**
     * Channel that every call in this class goes to.
     */
    private static final String CHANNEL = "jd.logistic.commonChannel";
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Synchronous call that returns the reply value or, on failure, the error list checked below.
     */
    private Object call(String method, Object arguments) {
        return DartSide.call(activity, CHANNEL, method, arguments);
    }

    @Test
    public void answersTheDeviceAndAppFacts() {
        String deviceId = (String) call("getDeviceUniqueId", null);
        // The id is 32 characters long and stable across calls, and the same value is reported as
        // uuid in the phone info.
        assertEquals(32, deviceId.length());
        assertEquals(deviceId, call("getDeviceUniqueId", null));
        Map<?, ?> info = (Map<?, ?>) call("getPhoneBasicInfo", null);
        assertEquals("1.6.1", info.get("appVersion"));
        assertEquals("161", info.get("appBuild"));
        assertEquals(deviceId, info.get("uuid"));
        assertEquals("android", info.get("systemName"));
        assertTrue(info.containsKey("networkType"));
        // getDevelopModel answers 1 here, while getWxAppId and getQrImageUrl both answer an empty
        // string.
        assertEquals(1, call("getDevelopModel", null));
        assertEquals("", call("getWxAppId", null));
        assertEquals("", call("getQrImageUrl", null));
        // The value is set after the activity has started and must still come back as deviceCode.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Map<?, ?> ixvaTo = (Map<?, ?>) call("getDeviceIxvaToInfo", null);
        assertEquals("a1b2c3", ixvaTo.get("deviceCode"));
        assertTrue(ixvaTo.containsKey("appKey") && ixvaTo.containsKey("publicKey"));
        // Both methods answer with no value.
        assertNull(call("forceSystemWebView", null));
        assertNull(call("initAppOperations", null));
    }

    @Test
    public void appOperationsGiveTheHttpClientTheDeviceIdAndPartner() {
        Bundle channel = new Bundle();
        channel.putString("partner", "store-1");
        // Puts a partner entry into the package's application meta-data, which initAppOperations
        // reads.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = channel;
        assertNull(call("initAppOperations", null));
        // After init, DalraRix's config holds the same unique id and the partner as its channel.
        assertEquals(call("getDeviceUniqueId", null), DalraRix.getConfig().getUuid());
        assertEquals("store-1", DalraRix.getConfig().getChannel());
    }

    @Test
    public void checksPermissionsByGroupWithoutAsking() {
        // The argument is a group name; camera tracks the CAMERA grant, and bluetooth, with
        // nothing granted, answers false.
        assertEquals(false, call("checkHasPermission", "camera"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(true, call("checkHasPermission", "camera"));
        assertEquals(false, call("checkHasPermission", "bluetooth"));
        // Checking never raises a permission request.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aHandlerThatThrowsAnswersAnError() {
        // Passing a map where a string is expected makes the handler throw a ClassCastException;
        // the reply is a list with "error" first and the exception message second.
        List<?> error = (List<?>) call("checkHasPermission", Collections.singletonMap("group", "camera"));
        assertEquals("error", error.get(0));
        assertTrue(((String) error.get(1)).contains("cannot be cast"));
    }

    @Test
    public void obtainsPermissionsFromTheUsersAnswer() {
        // send returns at once; the reply stays null until the permission result is delivered.
        AtomicReference<Object> reply = DartSide.send(activity, CHANNEL, "dynamicObtainPermissions", "gallery");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The gallery group asks for READ_MEDIA_IMAGES first.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions[0]);
        assertNull(reply.get());
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial answers false.
        assertEquals(false, reply.get());

        // Android takes one request at a time per activity; this one stays open, so a new start
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        reply = DartSide.send(activity, CHANNEL, "dynamicObtainPermissions", "camera");
        request = shadowOf(activity).getLastRequestedPermission();
        // The camera group asks for two permissions, both answered granted below; granting them in
        // the shadow keeps a recheck in line with that result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(true, reply.get());
        // contacts answers false directly, without a pending reply.
        assertEquals(false, call("dynamicObtainPermissions", "contacts"));
    }

    @Test
    public void answersTheNotificationSetting() {
        // The shadow starts with notifications enabled, so the state is true until
        // setNotificationsEnabled turns it off.
        assertEquals(true, call("checkMessagePushState", null));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        assertEquals(false, call("checkMessagePushState", null));
    }

    @Test
    public void opensLinksAndSendsMallLinksToTheStoreWhenTheMallIsAbsent() {
        // An https link is opened with a view intent carrying the URL and answers true.
        assertEquals(true, call("openAPP", "https://example.com/a"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/a", view.getDataString());
        // With no app installed for this custom-scheme link, the call answers null and opens a
        // market details link instead.
        assertNull(call("openAPP", "openjd://virtual?params=1"));
        assertEquals("market://details?id=com.weltetia.app.mall",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // An empty link answers null and starts nothing.
        assertNull(call("openAPP", ""));
        assertFalse(shadowOf(activity).getNextStartedActivity() != null);
    }
}
