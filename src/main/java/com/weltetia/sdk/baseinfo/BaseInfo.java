package com.weltetia.sdk.baseinfo;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Device and app facts read from Build and the file system. (Issue 14 writes only the members the
 * risk report uses; issue 3 owns this class.)
 */
public class BaseInfo {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * The QEMU pipe or driver files of an emulator exist.
     */
    public static boolean isQEmuDriverFile() {
        return new File("/proc/tty/drivers").exists() && readContains("/proc/tty/drivers", "goldfish");
    }

    public static boolean checkPipes() {
        return new File("/dev/socket/qemud").exists() || new File("/dev/qemu_pipe").exists();
    }

    private static boolean readContains(String path, String text) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath())).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getOSVersionTags() {
        return Build.TAGS;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getBootloaderVersion() {
        return Build.BOOTLOADER;
    }

    public static String getOSName() {
        return Build.DISPLAY;
    }

    public static String getOSFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getHardwareName() {
        return Build.HARDWARE;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getCertificationModel() {
        return Build.MODEL;
    }

    public static String getAppPackageName() {
        return context == null ? "" : context.getPackageName();
    }
}
