/*
 * Reads each risk signal from Android's APIs on demand, with no caching, so every call sees the
 * current state. Most methods read the context that init stores and need init first. getEmulator
 * and getHooked read only build values and class lookups. Flags come back as "1" or "0". Counts
 * and levels are ints, with -1 or 0 when the service or value is unavailable.
 */
package ixvato.sdk.core.security;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;

import java.io.File;

import ixvato.sdk.core.util.IxvaToLog;

/**
 * Risk signs of the device and the app's environment, read with Android's APIs after init. Each
 * flag is "1" or "0".
 */
public class SecurityInfo {
    /**
     * Set by init; a later init replaces it.
     */
    private static Context context;

    public static void init(SecurityInfoBuilder builder) {
        context = builder.context;
        // OR-ed in, so once any init enables logging it stays enabled.
        IxvaToLog.enabled |= builder.debug;
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * Runs inside a virtual app: its data directory is not the system's for its package.
     */
    public static String getVapp() {
        String dir = context.getFilesDir().getParent();
        String pkg = context.getPackageName();
        // For package com.a, a files parent of /data/user/0/com.a ends with "/com.a" and gives
        // "0"; a folder under another app's data gives "1".
        return flag(dir != null && !dir.endsWith("/" + pkg));
    }

    /**
     * How many apps wake up on screen unlock.
     */
    public static int getLockAwakeReceiver() {
        // Counts receiver entries, not distinct apps, and includes this app's own if it declares
        // one.
        return context.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_USER_PRESENT), 0).size();
    }

    /**
     * The home launcher's package.
     */
    public static String getLach() {
        ResolveInfo home = context.getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        // "" when nothing resolves or the match has no activity info.
        return home == null || home.activityInfo == null ? "" : home.activityInfo.packageName;
    }

    private static Intent battery() {
        // A null receiver reads the sticky battery broadcast without registering anything, so
        // nothing needs unregistering.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static int getBatteryVoltage() {
        Intent battery = battery();
        // -1 when there is no battery intent or the extra is missing.
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
    }

    public static int getBatteryHealth() {
        Intent battery = battery();
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
    }

    public static String getEmulator() {
        // Any one of the four build values is enough to mark an emulator.
        return flag(Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu") || Build.PRODUCT.contains("sdk"));
    }

    /**
     * A hooking framework is loaded in the process.
     */
    public static String getHooked() {
        for (String name : new String[]{"de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS"}) {
            try {
                // Any class that loads marks the process as hooked; the loop stops at the first
                // hit.
                Class.forName(name);
                return "1";
            } catch (ClassNotFoundException ignored) {
            }
        }
        return "0";
    }

    /**
     * The app's uid is shared with other packages, as app cloners do.
     */
    public static String getMoreOpen() {
        String[] packages = context.getPackageManager().getPackagesForUid(Process.myUid());
        // More than one package on this app's uid gives "1"; a null list gives "0".
        return flag(packages != null && packages.length > 1);
    }

    public static String getDebug() {
        // Either the manifest's debuggable flag or an attached debugger gives "1".
        return flag((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 || Debug.isDebuggerConnected());
    }

    /**
     * Mock locations are allowed.
     */
    public static String getModifier() {
        // Only the exact value "1" counts; a missing setting reads null and gives "0".
        return flag("1".equals(Settings.Secure.getString(context.getContentResolver(), "mock_location")));
    }

    /**
     * A known instrumentation server is on the device.
     */
    public static String getMalicious() {
        // Checks only these two fixed paths.
        return flag(new File("/data/local/tmp/frida-server").exists() || new File("/data/local/tmp/re.frida.server").exists());
    }

    public static String getPad() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra-large screens both count.
        return flag(size >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static int getSensorsList() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // 0 when there is no sensor service.
        return sm == null ? 0 : sm.getSensorList(Sensor.TYPE_ALL).size();
    }

    public static int getCurrentVolume() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reads the music stream's volume; -1 when there is no audio service.
        return am == null ? -1 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
