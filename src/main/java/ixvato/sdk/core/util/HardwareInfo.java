/*
 * Answers single hardware queries, each a static call with no shared state: display size, storage,
 * memory, CPU files under /sys, sensors, network address, country and root. File-based values go
 * through FileText, so a missing or unreadable file yields empty text rather than an exception.
 * System services are looked up again from the passed context on every call.
 */
package ixvato.sdk.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device hardware as Android and /sys report it.
 */
public class HardwareInfo {
    /**
     * Base directory for CPU queries; it ends in a slash so file names can be appended directly.
     */
    private static final String CPU = "/sys/devices/system/cpu/";

    public static String getScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height in pixels as the current display metrics report them, joined by '*',
        // e.g. 1080*2340.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSdCid() {
        return FileText.firstLine("/sys/block/mmcblk0/device/cid");
    }

    public static long getFreeDiskSpace(Context context) {
        // Measures the data partition, not external storage; available bytes are those usable by
        // apps.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalDiskSpace(Context context) {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static long getMemSize(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is the total RAM in bytes.
        return info.totalMem;
    }

    public static String getMaxCpuFrequency() {
        // All three frequency values come from cpu0 only, as the text the kernel writes; empty
        // when the file is missing.
        return FileText.firstLine(CPU + "cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static String getMinCpuFrequency() {
        return FileText.firstLine(CPU + "cpu0/cpufreq/cpuinfo_min_freq");
    }

    public static String getCpuFrequency() {
        return FileText.firstLine(CPU + "cpu0/cpufreq/scaling_cur_freq");
    }

    public static String getCpuType() {
        // First ABI in the device's preference order; empty text if the list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * The number of CPU cores the kernel lists.
     */
    public static int getPhysicalCpu() {
        // Counts entries named cpu followed by digits only, so cpufreq or cpuidle are excluded;
        // e.g. cpu0 through cpu7 give 8.
        File[] cpus = new File(CPU).listFiles((dir, name) -> name.matches("cpu\\d+"));
        // Falls back to the processors available to the VM when the directory can't be listed or
        // nothing matches.
        return cpus == null || cpus.length == 0 ? Runtime.getRuntime().availableProcessors() : cpus.length;
    }

    public static List<Sensor> getSensors(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Never returns null: a missing sensor service gives an empty list.
        return sm == null ? Collections.<Sensor>emptyList() : sm.getSensorList(Sensor.TYPE_ALL);
    }

    /**
     * The first IPv4 address of a network interface other than loopback.
     */
    public static String getIpAddress() {
        try {
            // An exception while enumerating is logged, and the method then falls through to empty
            // text.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Skips loopback and IPv6 addresses, so the first IPv4 address of the first
                    // interface in enumeration order wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            IxvaToLog.error("HardwareInfo", e.toString());
        }
        return "";
    }

    public static String getIsoCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Country of the registered network as an ISO code; empty text when the telephony service
        // is missing.
        return tm == null ? "" : tm.getNetworkCountryIso();
    }

    public static boolean isRoot() {
        // Delegates to the su-binary check only; RootInfo's weaker signs are not consulted here.
        return RootInfo.getRootConfirm();
    }
}
