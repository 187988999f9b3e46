/*
 * Static helpers for a performance-monitoring SDK that collect device, system, network and process
 * facts, build trace ids, persist crash text and decide whether each monitoring feature may
 * collect or upload. Many getters first check APM.isAgreedPrivacy() and return "UNKNOWN", false, 0
 * or null without touching the device when consent is missing. Device facts are cached in static
 * fields on first success, so later calls skip the system query; only getTraceId is synchronized.
 * Crash files go through writeCrashFile (Base64 encode, then append) and back through
 * readCrashFile (read lines, then decode). Feature checks combine the global switch set by setOpen
 * with the per-type flags in the init response held by ApmInstance.
 */
package com.jd.jrapp.library.sgm.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import com.jd.jrapp.library.sgm.APM;
import com.jd.jrapp.library.sgm.ApmInstance;
import com.jd.jrapp.library.sgm.bean.ApmIpBean;
import com.jd.jrapp.library.sgm.config.ApmSwitch;
import com.jd.jrapp.library.sgm.http.request.ApmBaseRequestInfo;
import com.jd.jrapp.library.sgm.http.response.ApmInitResponseBean;
import com.jd.jrapp.library.sgm.logger.ApmLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 应用性能管理工具箱
 */
public class ApmUtils {
    //logcat保存的条数
    private static int logcatNumber = 1000;
    /**
     * Sequence digit appended to the timestamp part of getTraceId; it cycles through 0 to 8 and is
     * only changed inside that synchronized method.
     */
    public static int TRACE_SEQ;

    /**
     * -1 means not yet read; getAndroidSdkInt replaces it with Build.VERSION.SDK_INT on first
     * call.
     */
    private static int sdkInt = -1;
    /**
     * Lazily filled caches: a null or empty value means the matching getter has not yet stored a
     * result and will query the system again.
     */
    private static String operatorName;
    private static String osVersion;
    private static String manufacturer;
    private static String deviceModel;
    private static String CPU_NAME;
    private static String abiList;
    /**
     * Boxed so that null can mean "not checked yet"; isRoot stores true or false here after the
     * first check that gets past the privacy gate.
     */
    private static Boolean isRoot;
    private static Boolean isHarmonyOS;
    /**
     * Zero means not cached; getScreenWidth stores only positive readings, so a zero reading is
     * retried on the next call.
     */
    private static int widthPixels;
    private static int heightPixels;
    /**
     * Human-readable record of the last global switch change, rewritten by setOpen(boolean).
     */
    public static String openDESC = "默认状态";

    /**
     * Reads SDK_INT once and then serves it from sdkInt; getLogcatByBufferName uses this value to
     * choose between pid filtering and its wider fallback.
     */
    public static int getAndroidSdkInt() {
        if (sdkInt == -1) {
            sdkInt = android.os.Build.VERSION.SDK_INT;
        }
        return sdkInt;
    }

    //apm整体开关
    private static boolean apmOpenStatus = true;

    //默认值不能为null
    private static int UNKNOWN_INT = -1;
    private static String UNKNOWN_STRING = "UNKNOWN";
    private static boolean isRelease;


    public static boolean isWebSourceFile(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }

            // No config or an empty type list means nothing counts as a resource file, so the
            // method returns before parsing the URL.
            if (APM.getMonitorConfig() == null || APM.getMonitorConfig().getWebViewResourceFileTypeList() == null || APM.getMonitorConfig().getWebViewResourceFileTypeList().size() == 0) {
                return false;
            }
            List<String> resourceFileTypeList = APM.getMonitorConfig().getWebViewResourceFileTypeList();
            if (resourceFileTypeList != null && resourceFileTypeList.size() != 0) {

                URL uri = new URL(url);
                String path = uri.getPath();

                //校验后缀，后缀不合法，ULR就一定不合法
                if (TextUtils.isEmpty(path)) {
                    return false;
                }

                // The last dot anywhere in the path is used, so "/v1.2/api" yields the suffix
                // "2/api", which no listed type will equal.
                int suffix_index = path.lastIndexOf(".");

                if (suffix_index == -1) {
                    return false;
                }

                String reqSuffix = path.substring(suffix_index + 1);

                if (TextUtils.isEmpty(reqSuffix)) {
                    return false;
                }

                for (String resourceFileType : resourceFileTypeList) {
                    if (resourceFileType != null && resourceFileType.equals(reqSuffix)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads block statistics of the data partition through StatFs; the long-returning getters need
     * API 18, which the NewApi suppression covers.
     */
    @SuppressLint("NewApi")
    public static void getDataInfo(Context context) {
        try {
            File data = Environment.getDataDirectory();
            // StatFs on the data directory path; any failure, such as an unreadable path, is
            // printed and the method returns normally.
            StatFs sf = new StatFs(data.getPath());
            // 获取Block的数量
            long blockCountLong = sf.getBlockCountLong();
            //获得可用的Block的数量
            long availableBlocksLong = sf.getAvailableBlocksLong();
            //获得每个block的大小
            long blocSizeLong = sf.getBlockSizeLong();
            //计算Data总容量 = 总Block数 * 每个Block大小
            Formatter.formatFileSize(context, blocSizeLong * blockCountLong);
            //计算Data剩余容量 = 可用Block数 * 每个Block大小
            Formatter.formatFileSize(context, blocSizeLong * availableBlocksLong);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same block arithmetic as getDataInfo, applied to the primary external storage directory
     * instead of the data partition.
     */
    @SuppressLint("NewApi")
    public static void getSDCardInfo(Context context) {
        try {
            // 获取内置SD卡路径
            File data = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(data.getPath());
            // 获取Block的数量
            long blockCountLong = sf.getBlockCountLong();

            // 获得可用的Block的数量
            long availableBlocksLong = sf.getAvailableBlocksLong();

            // 获得每个block的大小
            long blocSizeLong = sf.getBlockSizeLong();
            //计算SDCard总容量 = 总Block数 * 每个Block大小
            Formatter.formatFileSize(context, blocSizeLong * blockCountLong);

            //计算SD卡 剩余 容量 = 可用Block数 * 每个Block大小
            Formatter.formatFileSize(context, blocSizeLong * availableBlocksLong);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将一个字节型的数组转换为长整型的数据
    private static long bytesToLong(byte[] b) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.put(b, 0, b.length);
        // flip sets the limit to the bytes written and rewinds the position to 0, so getLong reads
        // from the first byte.
        buffer.flip();//need flip
        return buffer.getLong();
    }

    //将一个int类型的数转换为字节型的数组
    private static byte[] int2ByteArray(int value) {
        byte[] buff = new byte[4];
        buff[0] = (byte) ((value >> 24) & 0xFF);
        buff[1] = (byte) ((value >> 16) & 0xFF);
        buff[2] = (byte) ((value >> 8) & 0xFF);
        buff[3] = (byte) (value & 0xFF);
        return buff;
    }

    /**
     * Builds a 64-bit id: the high 4 bytes come from an XOR fold of the MD5 hex text of traceSign,
     * the low 4 bytes from the last 8 timestamp digits plus TRACE_SEQ. Equal signs give equal high
     * halves, so ids from one sign differ only in their low half. An empty sign, a null digest or
     * any exception yields the plain current time in milliseconds. synchronized keeps the read,
     * reset and increment of TRACE_SEQ consistent across threads.
     */
    public synchronized static long getTraceId(String traceSign) {
        long traceId = System.currentTimeMillis();
        if (TextUtils.isEmpty(traceSign)) {
            return traceId;
        }
        try {
            byte[] result = new byte[8];
            byte[] m = md5(traceSign);
            if (null == m) {
                return System.currentTimeMillis();
            }
            // md5 returns the ASCII bytes of a 32-character hex string; only the first 16 of those
            // characters are folded here, four at a time, into one byte each.
            int r1 = (m[0] ^ m[4] ^ m[8] ^ m[12]);
            int r2 = (m[1] ^ m[5] ^ m[9] ^ m[13]);
            int r3 = (m[2] ^ m[6] ^ m[10] ^ m[14]);
            int r4 = (m[3] ^ m[7] ^ m[11] ^ m[15]);

            result[0] = (byte) (r1 & 0xFF);
            result[1] = (byte) (r2 & 0xFF);
            result[2] = (byte) (r3 & 0xFF);
            result[3] = (byte) (r4 & 0xFF);

            int timestampIntVal;
            String timestampStr = String.valueOf(System.currentTimeMillis());
            int len = timestampStr.length();
            // The millisecond string normally has 13 digits. For a string ending in "12345678"
            // with TRACE_SEQ 3, parseInt("123456783") gives 123456783. Nine digits stay below
            // Integer.MAX_VALUE, so the parse cannot overflow.
            if (len > 8) {
                String str2 = timestampStr.substring(len - 8);
                //设置范围[0-8]
                if (TRACE_SEQ > 8) {
                    TRACE_SEQ = 0;
                }
                int last1 = Integer.parseInt(str2 + String.valueOf(TRACE_SEQ));
                TRACE_SEQ++;
                timestampIntVal = last1;
            } else {
                // A timestamp of 8 digits or fewer is used whole and gets no sequence digit.
                int all = Integer.parseInt(timestampStr);
                timestampIntVal = all;
            }
            byte[] last = int2ByteArray(timestampIntVal);
            // Places the 4 timestamp bytes after the 4 fold bytes, so result holds the high half
            // followed by the low half.
            System.arraycopy(last, 0, result, 4, last.length);

            traceId = bytesToLong(result);

        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }

        return traceId;
    }

    /**
     * Truncates to the low 32 bits and clamps negative results to 0. For example, 2147483648L
     * casts to -2147483648 and returns 0, while 4294967301L (2^32+5) returns 5.
     */
    public static int long2int(long value) {
        int ret = (int) value;
        if (ret < 0) {
            return 0;
        }
        return ret;
    }

    /**
     * MD5，返回十六进制字符串的字节
     */
    private static byte[] md5(String str) {
        //若请求参数为空，则返回null
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                int x = b & 0xFF;
                String xh = Integer.toHexString(x);
                // Pads single-digit hex values so that each digest byte contributes exactly two
                // characters; for example, 0x0A becomes "0a" rather than "a".
                if (xh.length() == 1) {
                    xh = "0" + xh;
                }
                sb.append(xh);
            }
            return sb.toString().getBytes();

        } catch (NoSuchAlgorithmException e) {
            crashReport(e);
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return null;
    }

    public static String getDeviceModel() {
        if (deviceModel == null) {
            deviceModel = Build.MODEL;
        }
        return deviceModel;
    }

    /**
     * 生成uuid
     */
    public static String generateUUID() {
        String uuid = "";
        try {
            uuid = UUID.randomUUID().toString().replaceAll("-", "");
        } catch (Throwable e) {
            uuid = String.valueOf(System.currentTimeMillis());
        }
        return uuid;
    }

    /**
     * 获取json用于webview使用的json数据
     */
    public static JSONObject getHardwareForWeb() {
        JSONObject ret = null;
        if (APM.getCommonConfig() != null) {
            // ret is created before parsing, so a parse failure returns an empty or partly filled
            // object rather than null.
            ret = new JSONObject();
            String jsonInfo = APM.getCommonConfig().getHardwareJson();
            try {
                JSONObject dataObject = new JSONObject(jsonInfo);

                String cpuName = dataObject.optString("cpuName", "");
                int cpuCore = dataObject.optInt("cpuCores", -1);
                int cpuMaxFreq = dataObject.optInt("cpuMaxFreq", -1);
                int cpuCalAbility = dataObject.optInt("cpuCalAbility", -1);
                int ramTotalSize = dataObject.optInt("ramTotalSize", -1);
                float sdcardTotalSize = (float) dataObject.optDouble("sdcardTotalSize", -1f);
                long ioWriteSpeed = dataObject.optLong("ioWriteSpeed", -1);
                long ioReadSpeed = dataObject.optLong("ioReadSpeed", -1);
                String lastBuildTime = dataObject.optString("lastBuildTime", "");
                String osv = ApmUtils.getOsVersion();
                int sdkInit = ApmUtils.getAndroidSdkInt();

                //data -> cpu
                JSONObject cpuObject = new JSONObject();
                cpuObject.put("core", cpuCore);
                cpuObject.put("maxFreq", cpuMaxFreq);
                cpuObject.put("calAbility", cpuCalAbility);
                ret.put("cpu", cpuObject);

                //data ->IO
                JSONObject ioObject = new JSONObject();
                ioObject.put("readSpeed", ioReadSpeed);
                ioObject.put("writeSpeed", ioWriteSpeed);
                ret.put("io", ioObject);

                //data -> 内存
                JSONObject memoryObject = new JSONObject();
                memoryObject.put("ramTotalSize", ramTotalSize);
                memoryObject.put("sdcardTotalSize", sdcardTotalSize);
                ret.put("memory", memoryObject);

                //data -> 系统
                JSONObject systemObject = new JSONObject();
                systemObject.put("lastBuildTime", lastBuildTime);
                systemObject.put("osv", osv);
                systemObject.put("sdkInit", sdkInit);
                ret.put("system", systemObject);
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Copies the same hardware keys used by getHardwareForWeb into the short request fields, using
     * -1 or "" for missing keys. An empty string leaves info untouched. A parse error, or a null
     * info, is caught silently; fields already assigned before the error keep their values.
     */
    public static void putHardwareParam(ApmBaseRequestInfo info, String hardwareJson) {
        if (TextUtils.isEmpty(hardwareJson)) {
            return;
        }
        try {
            JSONObject dataObject = new JSONObject(hardwareJson);
            info.cne = dataObject.optString("cpuName", "");
            info.ccs = dataObject.optInt("cpuCores", -1);
            info.cmf = dataObject.optInt("cpuMaxFreq", -1);
            info.cca = dataObject.optInt("cpuCalAbility", -1);
            info.rts = dataObject.optInt("ramTotalSize", -1);
            info.sts = (float) dataObject.optDouble("sdcardTotalSize", -1f);
            info.iws = dataObject.optLong("ioWriteSpeed", -1);
            info.irs = dataObject.optLong("ioReadSpeed", -1);
            info.lbt = dataObject.optString("lastBuildTime", "");
        } catch (Exception e) {
        }
    }

    //检测进程是否处于ANR状态
    public static boolean checkProcessAnrState(Context context, long timeout) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }

        int pid = android.os.Process.myPid();

        long now = timeout / 500L;
        for (int i = 0; i < now; i++) {
            List<ActivityManager.ProcessErrorStateInfo> processesInErrorState = manager.getProcessesInErrorState();
            if (processesInErrorState != null) {
                for (ActivityManager.ProcessErrorStateInfo processErrorStateInfo : processesInErrorState) {
                    if (processErrorStateInfo.pid == pid) {
                        if (processErrorStateInfo.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                            return true;
                        }
                    }
                }
            }

            // sleep
            try {
                Thread.sleep(500L);
            } catch (Exception e) {

            }
        }

        return false;
    }


    /**
     * Concatenates the file's lines without their line separators. A missing file or a read error
     * is printed, and the text read so far is returned, which is "" when nothing was read.
     */
    public static String readFile(String filePath) {
        InputStreamReader read = null;

        String readCrashFile = "";
        try {
            //读取本地文件到内存
            FileInputStream fileInputStream = new FileInputStream(filePath);
            read = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(read);
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                readCrashFile += str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readCrashFile;
    }

    /**
     * 读文件
     */
    public static String readCrashFile(String filePath) {
        try {
            String encryptString = readFile(filePath);
            if (encryptString != null) {
                return decrypt(encryptString);
            }
            return encryptString;
        } catch (Throwable e) {

        }
        return "";
    }

    /**
     * 异常文件写入底层
     *
     * @param fileName
     * @param data
     */
    public static void writeCrashFile(String fileName, String data) {
        try {
            String encryptString = encrypt(data);
            write(fileName, encryptString);
        } catch (Throwable e) {

        }
    }

    public static void write(String fileName, String data) {
        write(fileName, data, null);
    }

    /**
     * 写文件
     *
     * @param fileName
     * @param data
     * @param size 缓冲区大小，为null时使用4M
     */
    public static void write(String fileName, String data, Integer size) {
        FileChannel channel = null;
        ByteBuffer srcBuff = ByteBuffer.allocate(size != null ? size.intValue() : 4 * 1024 * 1024);
        try {
            File fileHolder = new File(fileName);
            File fb = fileHolder.getParentFile();
            if (!fb.exists()) {//查看父目录是否存在，如果不存在，则创建。
                fb.mkdirs();
            }

            if (!fileHolder.exists()) {//查看文件是否存在，如果不存在，则创建。
                fileHolder.createNewFile();
            }

            // The second argument true opens the file in append mode, so existing content is kept
            // and data is added after it.
            channel = new FileOutputStream(fileName, true).getChannel();
            srcBuff.put(data.getBytes());
            srcBuff.flip();
            // FileChannel.write may write only part of the buffer, so the loop repeats until no
            // bytes remain.
            while (srcBuff.hasRemaining()) {
                channel.write(srcBuff);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 通过url获取domain ip
     *
     * @param url
     */
    public static String getUrl2Ip(String url) {
        if (!APM.isAgreedPrivacy())
            return UNKNOWN_STRING;
        String ip = null;
        try {
            URL urlTemp = new URL(url);
            InetAddress inetAddress = InetAddress.getByName(urlTemp.getHost());
            ip = inetAddress.getHostAddress();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * 判断当前手机是否有ROOT权限
     */
    public static boolean isRoot() {
        try {
            if (!APM.isAgreedPrivacy())
                return false;
            if (null != isRoot) {
                return isRoot.booleanValue();
            }
            String[] suPaths = {"/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/xbin/su",
                    "/system/bin/su", "/system/bin/.ext/su", "/system/bin/failsafe/su", "/system/sd/xbin/su",
                    "/system/usr/we-need-root/su", "/sbin/su", "/su/bin/su"};

            for (int i = 0; i < suPaths.length; i++) {
                if (new File(suPaths[i]).exists()) {
                    isRoot = true;
                    break;
                }
            }
        } catch (Exception e) {
            isRoot = false;
        } catch (Throwable e) {
            isRoot = false;
        }
        if (isRoot == null) {
            isRoot = false;
        }
        return isRoot;
    }

    /**
     * Returns "UNKNOWN" without consent. Otherwise it reads the SIM operator name once and caches
     * it, including the fallback "unknown" when there is no TelephonyManager or the name is empty.
     * Two known English operator labels are rewritten to their Chinese names before caching.
     */
    public static String getOperatorName(Context context) {
        try {
            if (!APM.isAgreedPrivacy())
                return UNKNOWN_STRING;
            if (operatorName != null) {
                return operatorName;
            }
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager == null) {
                return operatorName = "unknown";
            }
            if (TextUtils.isEmpty(operatorName = telephonyManager.getSimOperatorName())) {
                return operatorName = "unknown";
            }
            if (operatorName != null) {
                if (operatorName.equalsIgnoreCase("CHN-UNICOM") || operatorName.equalsIgnoreCase("China Unicom")) {
                    operatorName = "中国联通";
                } else if (operatorName.equalsIgnoreCase("CMCC")) {
                    operatorName = "中国移动";
                }
            }
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return operatorName;
    }

    /**
     * 获取手机操作系统版本Android4.4.0.
     */
    public static String getOsVersion() {
        if (osVersion == null) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    /**
     * Returns "harmony" when isHarmonyOS detects that OS brand, otherwise "android".
     */
    public static String getOsBand() {
        if (isHarmonyOS()) {
            return "harmony";
        }
        return "android";
    }

    /**
     * app 版本号
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        PackageInfo packageInfo = getPackageInfo(context);
        if (packageInfo == null) {
            return "";
        }
        String name = "";
        name = !TextUtils.isEmpty(packageInfo.versionName) ? packageInfo.versionName : name;
        return name;
    }

    /**
     * 获取ip地址，包括ipv4与ipv6
     */
    public static ApmIpBean getLocalIPAddress() {

        if (!APM.isAgreedPrivacy())
            return null;

        if (APM.getApplication() == null) return null;
        ApmIpBean initBean = new ApmIpBean();

        String ipv6Address = null;
        String ipv4Address = null;

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();

            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();

                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (inetAddress != null) {
                        if (!inetAddress.isLoopbackAddress()) { // 去除回环地址
                            if (inetAddress instanceof Inet4Address) {//ipv4与ipv6都已获取时跳出循环
                                if (!TextUtils.isEmpty(ipv4Address) && !TextUtils.isEmpty(ipv6Address)) {
                                    // This break ends only the inner loop; the outer loop moves to
                                    // the next interface, which breaks again on its first IPv4 or
                                    // IPv6 address.
                                    break;
                                }
                                ipv4Address = inetAddress.getHostAddress().toString();
                            } else if (inetAddress instanceof Inet6Address) {
                                if (!TextUtils.isEmpty(ipv4Address) && !TextUtils.isEmpty(ipv6Address)) {
                                    break;
                                }
                                ipv6Address = inetAddress.getHostAddress().toString();
                            }
                        }
                    }
                }
            }
            // 只保留带有%作用域后缀的ipv6地址，并去掉后缀
            String ipv6 = null;
            // "fe80::1%wlan0" becomes "fe80::1"; an IPv6 address without a scope suffix leaves
            // ipV6 null.
            if (ipv6Address != null && ipv6Address.contains("%")) {
                ipv6 = ipv6Address.split("%")[0];
            }
            initBean.ipV4 = ipv4Address;
            initBean.ipV6 = ipv6;
        } catch (Throwable e) {

        }

        return initBean;
    }

    /**
     * Only the exact string "true" turns DNS collection on, and any other non-empty text turns it
     * off. An empty or null status leaves the current switch unchanged.
     */
    public static void setGetDnsStatus(String status) {
        if (TextUtils.isEmpty(status))
            return;

        if (APM.isDebugAble()) {
            ApmLogger.i("GetDnsStatus = " + status);
        }
        if (status.equals("true")) {
            ApmSwitch.IS_GET_DNS = true;
        } else {
            ApmSwitch.IS_GET_DNS = false;
        }
    }

    /**
     * Same rule as setGetDnsStatus, applied to the host-address collection switch.
     */
    public static void setHostAddressStatus(String status) {
        if (TextUtils.isEmpty(status))
            return;

        if (APM.isDebugAble()) {
            ApmLogger.i("HostAddressStatus = " + status);
        }
        if (status.equals("true")) {
            ApmSwitch.IS_GET_HOST_ADDRESS = true;
        } else {
            ApmSwitch.IS_GET_HOST_ADDRESS = false;
        }
    }

    @SuppressLint("NewApi")
    public static String getNetworkType(Context context) {
        try {
            if (!APM.isAgreedPrivacy())
                return UNKNOWN_STRING;
            if (context == null) {
                return "";
            }
            String strNetworkType = "";
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return strNetworkType;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return strNetworkType;
            }
            int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                strNetworkType = "wifi";
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                String subTypeName = networkInfo.getSubtypeName();
                int subType = networkInfo.getSubtype();
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        strNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        strNetworkType = "3G";

                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        strNetworkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        strNetworkType = "5G";
                        break;
                    default:

                        // For an unlisted mobile subtype, the subtype name decides. A null name
                        // throws here, and the outer catch turns that into "".
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
                            strNetworkType = "3G";
                        } else {
                            strNetworkType = subTypeName;
                        }

                        break;
                }
            }
            return strNetworkType;
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return "";
    }

    /**
     * Keeps the part of the user agent before the first "application". For example, "Mozilla/5.0 X
     * application/y" becomes "Mozilla/5.0 X ". When the word is absent or starts at index 0, the
     * result is "".
     */
    public static String operateUserAgent(String userAgent) {
        if (TextUtils.isEmpty(userAgent)) {
            return "";
        }
        String newUserAgent = "";
        try {
            int applicationIndex = userAgent.indexOf("application");
            if (applicationIndex > 0) {
                newUserAgent = userAgent.substring(0, applicationIndex);
            }
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return newUserAgent;
    }

    /**
     * Unlike the DNS and host switches, an empty or null status turns the global switch off. Only
     * the exact string "true" turns it on.
     */
    public static void setOpen(String status) {
        if (TextUtils.isEmpty(status)) {
            setOpen(false);
            return;
        }
        if (status.equals("true")) {
            setOpen(true);
        } else {
            setOpen(false);
        }
    }


    private static void setOpen(boolean status) {
        apmOpenStatus = status;
        openDESC = "已经被设置为=" + status;
        APM.isDebugAble();
    }

    public static boolean isOpen() {
        return apmOpenStatus;
    }

    /**
     * Gate for collection. With the global switch on but no init config yet, every type counts as
     * enabled.
     */
    public static boolean isOpen(int type) {
        if (!apmOpenStatus) {
            //如果全局关闭状态，直接返回false
            return false;
        }
        return isOpen(type, true);
    }

    /**
     * Gate for upload. With the global switch on but no init config yet, every type counts as
     * disabled, so data is not sent before the config arrives.
     */
    public static boolean isUpload(int type) {
        //上传控制 仅关闭总开关即可
        if (!apmOpenStatus) {
            return false;
        }
        return isOpen(type, false);
    }

    /**
     * When init config exists, each type code reads its own flag; for example, type 2 reads
     * netState. Any unmapped code, such as 11, gives false. Without config, the caller's default
     * in result is returned unchanged.
     */
    private static boolean isOpen(int type, boolean result) {
        ApmInitResponseBean initInfo = ApmInstance.getInstance().getInitInfo();
        if (initInfo != null && initInfo.config != null) {
            result = false;
            if (type == 1) {
                result = initInfo.config.launchState;
            } else if (type == 2) {
                result = initInfo.config.netState;
            } else if (type == 3) {
                result = initInfo.config.webViewState;
            } else if (type == 4) {
                result = initInfo.config.errorState;
            } else if (type == 6) {
                result = initInfo.config.launchCustomState;
            } else if (type == 5) {
                result = initInfo.config.uiState;
            } else if (type == 7) {
                result = initInfo.config.blockState;
            } else if (type == 8) {
                result = initInfo.config.memoryState;
            } else if (type == 9) {
                result = initInfo.config.customCostState;
            } else if (type == 10) {
                result = initInfo.config.crashState;
            } else if (type == 12) {
                result = initInfo.config.crossPageState;
            } else if (type == 13) { // webview资源文件监控
                result = initInfo.config.netResourceState;
            }
        }
        return result;
    }

    /**
     * The %s placeholder is left for the caller to fill with a base URL. Type 10 gets the separate
     * crash path, and every other type gets the common path.
     */
    public static String getUploadUrl(int type) {
        return type == 10 ? "%s/android/crash" : "%s/android";
    }

    /**
     * Takes the text after the first colon and its following whitespace on the first line of
     * /proc/cpuinfo. For example, "Processor\t: AArch64 rev 4" gives "AArch64 rev 4". Only a
     * successful result is cached, so a line without a colon, an empty file or a read error
     * returns null and is retried on the next call.
     */
    public static String getCpuName() {
        if (!APM.isAgreedPrivacy())
            return UNKNOWN_STRING;

        if (!TextUtils.isEmpty(CPU_NAME)) {
            return CPU_NAME;
        }

        String CPU_INFO_HEAD = "/proc/cpuinfo";
        BufferedReader reader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(CPU_INFO_HEAD);
            reader = new BufferedReader(fileReader);
            // 获取CPU名字，取第一行冒号后的内容
            String[] cpuInfo = (reader.readLine()).split(":\\s+", 2);
            if (cpuInfo.length < 2) {
                return null;
            }
            CPU_NAME = cpuInfo[1];
            return CPU_NAME;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        } finally {
            try {
                if (null != reader) {
                    reader.close();
                }

                if (null != fileReader) {
                    fileReader.close();
                }
            } catch (Throwable e) {

            }
        }

        return null;
    }

    /**
     * Returns the activity count of the top running task. Since Android 5.0, getRunningTasks only
     * lists the caller's own tasks. Without consent, without an application, or on any error the
     * result is 0.
     */
    public static int getActivityDeep() {
        if (!APM.isAgreedPrivacy())
            return 0;
        int activityDeep = 0;
        try {
            if (APM.getApplication() != null) {
                ActivityManager activityManager = (ActivityManager) APM.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
                if (taskList != null && taskList.size() > 0) {
                    ActivityManager.RunningTaskInfo runningTaskInfo = taskList.get(0);
                    if (runningTaskInfo != null)
                        activityDeep = runningTaskInfo.numActivities;
                }
            }
        } catch (Throwable e) {

        }

        if (APM.isDebugAble()) {
            ApmLogger.i("activityNum=" + activityDeep);
        }
        return activityDeep;
    }

    /**
     * Counts UTF-8 bytes rather than characters; for example, "中a" gives 3 + 1 = 4. Empty or null
     * input gives 0.
     */
    public static int getLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return str.getBytes("UTF-8").length;
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return 0;
    }


    public static String getManufacturer() {
        if (manufacturer == null) {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    /**
     * Caches the display width in pixels once it is positive. A null context throws inside the
     * try, and 0 is returned.
     */
    public static int getScreenWidth(Context context) {
        try {
            if (widthPixels > 0) {
                return widthPixels;
            }
            return widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return 0;
    }

    /**
     * Same caching rule as getScreenWidth, applied to the display height.
     */
    public static int getScreenHeight(Context context) {
        try {
            if (heightPixels > 0) {
                return heightPixels;
            }
            return heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return 0;
    }

    public static String getLogcat() {
        return getLogcat(logcatNumber);
    }

    /**
     * Changes the line count used by getLogcat(). A value of 0 or below makes getLogcat() return
     * only its header and trailing newline.
     */
    public static void setLogcatNumber(int logcatNumber) {
        ApmUtils.logcatNumber = logcatNumber;
    }

    /**
     * Returns "logcat:\n", then the logcat dump when lineNum is positive, then a final newline.
     * Any failure returns "".
     */
    public static String getLogcat(int lineNum) {
        try {
            StringBuilder builder = new StringBuilder();

            builder.append("logcat:\n");
            int pid = android.os.Process.myPid();
            if (lineNum > 0) {
                getLogcatByBufferName(pid, builder, lineNum);
            }
            builder.append("\n");
            return builder.toString();
        } catch (Throwable e) {

        }

        return "";
    }

    /**
     * Runs logcat as a child process in dump mode and appends its lines to builder, after first
     * echoing the command line. On API 24 and above, logcat filters by pid itself. On older
     * versions, 1.2 times as many lines are requested (1000 becomes 1200), and lines are kept only
     * when they contain the pid surrounded by spaces. Errors are swallowed, and builder keeps
     * whatever was appended before the error.
     */
    private static void getLogcatByBufferName(int pid, StringBuilder builder, int lineNum) {
        Process mLogcatProc = null;
        BufferedReader br = null;
        try {
            boolean sdkVersionSup = getAndroidSdkInt() >= 24;
            boolean sdkPuls = sdkVersionSup; // 安卓支持pid过滤
            String pidStr = Integer.toString(pid);
            String pidSearchString = " " + pidStr + " ";
            final List<String> command = new ArrayList<String>();
            command.add("/system/bin/logcat");

            command.add("-d");
            command.add("-v");
            command.add("threadtime"); // 带日期过滤导出

            command.add("-t");

            // The cast truncates, so for example a lineNum of 7 requests 8 lines.
            int finalLine = sdkPuls ? lineNum : (int) (1.2 * (double) lineNum); // 小于安卓7.0多取一点，没有过滤pid，避免取不到自己的日志
            String lineNumStr = Integer.toString(finalLine);
            command.add(lineNumStr);
            if (sdkPuls) { // 安卓支持pid过滤
                command.add("--pid");
                command.add(pidStr);
            }

            final Object[] objects = command.toArray();

            builder.append("--------- tail end of log ");
            builder.append(" (" + TextUtils.join(" ", objects) + ")\n");
            mLogcatProc = new ProcessBuilder()
                    .command(command)
                    .start();

            br = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
            String line;
            while ((line = br.readLine()) != null) {
                if (!sdkPuls && !line.contains(pidSearchString)) { // 没有过滤的日志取pid过滤，本程序的日志+1.2倍防止可能取不完
                    continue;
                }
                builder.append(line);
                builder.append("\n");
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Deletes only regular files. A directory, a missing path or an empty path returns false.
     */
    public static boolean deleteFile(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath))
                return false;

            File file = new File(filePath);

            if (file.isFile() && file.exists()) {
                boolean delete = file.delete();
                return delete;
            }
        } catch (Throwable e) {

        }
        return false;
    }


    /**
     * Decodes Base64 text and builds the string with the platform default charset. Empty input
     * gives "", and a decode failure gives null.
     */
    private static String decrypt(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String decryptionedCode = null;
        try {
            decryptionedCode = new String(Base64.decode(string.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return decryptionedCode;
    }

    /**
     * Base64编码
     *
     * @param string
     * @return 编码失败时返回原字符串
     */
    private static String encrypt(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        String encryptionedCode = "";
        try {
            encryptionedCode = new String(Base64.encodeToString(string.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (Throwable e) {
            e.printStackTrace();
            encryptionedCode = string;
        }
        return encryptionedCode;
    }

    /**
     * Caches a comma-joined ABI list in preference order, such as "arm64-v8a,armeabi-v7a". Before
     * API 21 it uses CPU_ABI and adds CPU_ABI2 only when that is non-empty.
     */
    public static String getAbiList() {
        if (!TextUtils.isEmpty(abiList)) {
            return abiList;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            abiList = TextUtils.join(",", Build.SUPPORTED_ABIS);
        } else {
            String abi = Build.CPU_ABI;
            String abi2 = Build.CPU_ABI2;
            if (TextUtils.isEmpty(abi2)) {
                abiList = abi;
            } else {
                abiList = abi + "," + abi2;
            }
        }
        return abiList;
    }

    /**
     * 是否为鸿蒙系统
     *
     * @return True:鸿蒙系统，False：不是鸿蒙系统
     */
    private static boolean isHarmonyOS() {
        try {
            if (null != isHarmonyOS) {
                return isHarmonyOS.booleanValue();
            }
            Class clz = Class.forName("com.huawei.system.BuildEx");
            isHarmonyOS = "harmony".equals(clz.getMethod("getOsBrand").invoke(clz));
            return isHarmonyOS.booleanValue();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        isHarmonyOS = false;
        return isHarmonyOS.booleanValue();
    }

    public static void crashReport(Throwable crash) {

    }

    /**
     * 判断是否为主线程
     */
    @SuppressLint("NewApi")
    public static boolean isMainThread() {
        Looper looper = Looper.getMainLooper();
        return looper.getThread() == Thread.currentThread();
    }

    @SuppressLint("NewApi")
    public static boolean isApkDebugAble(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return false;
    }

    /**
     * 仅debug包且包名为com.jd.jrapp时读取本地测试开关，其余情况均视为线上
     */
    public static boolean isOnline(Context context) {
        try {
            if (!isApkDebugAble(context)) {
                return true;
            }
            if (context == null) {
                return true;
            }
            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return true;
            }
            if (!packageName.equals("com.jd.jrapp")) {
                return true;
            }
            int isTest = context.getSharedPreferences("keyTest", Context.MODE_PRIVATE).getInt("keyIsTest", 0);
            if (isTest == 0 || isTest > 0) {
                return false;
            }
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return true;
    }

    /**
     * Looks up this app's own package with flags 0. A null context or a failed lookup gives null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo =
                    packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }
        return null;
    }

    /**
     * 获取apk的版本号 currentVersionCode
     *
     * @param ctx
     * @return
     */
    public static String getVersionCode(Context ctx) {

        if (ctx == null) {
            return "";
        }
        PackageInfo packageInfo = getPackageInfo(ctx);

        if (packageInfo == null) {
            return "";
        }
        return String.valueOf(packageInfo.versionCode);
    }


    /**
     * Resolves DNS servers using APM's context. Without a context, or on any error, it returns
     * null.
     */
    public static String getDNSHostNameAddress() {
        String dnsServerAddress = null;
        try {
            if (APM.getContext() == null) {
                return null;
            }
            dnsServerAddress = getDNSHostNameAddress(APM.getContext());
        } catch (Throwable e) {

        }
        return dnsServerAddress;
    }

    /**
     * True only when the active network reports both isConnected and the CONNECTED state. Every
     * false path is logged in debug mode, including the error path.
     */
    public static boolean isNetworkAvailable() {
        try {
            if (APM.getApplication() == null || APM.getApplication().getApplicationContext() == null)
                return false;

            ConnectivityManager connectivityManager =
                    (ConnectivityManager) APM.getApplication().getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true; // 有网络
                        }
                    }
                }
            }
        } catch (Exception e) {
            crashReport(e);
        } catch (Throwable e) {
            crashReport(e);
        }

        if (APM.isDebugAble()) {
            ApmLogger.e("网络不通");
        }
        return false;
    }

    /**
     * Without an application it assumes the network is available and returns true.
     */
    public static boolean isNetworkAvailablePro() {
        Context context = APM.getApplication();
        if (context == null) return true;
        return isNetworkAvailablePro((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailablePro(ConnectivityManager connectivityManager) {
        if (Build.VERSION.SDK_INT < 23) {
            NetworkInfo info = null;
            try {
                if (connectivityManager == null) return false;
                info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            return false;
        }
        try {
            if (connectivityManager == null) return false;
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) return false;
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) return false;
            return capabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (Exception e) {
            return true;
        }

    }

    @SuppressLint("NewApi")
    public static String getDNSHostNameAddress(Context context) {
        if (context == null) {
            return null;
        }
        if (!APM.isAgreedPrivacy())
            return UNKNOWN_STRING;
        StringBuffer dnsSb = new StringBuffer();
        try {
            ConnectivityManager connectivityManager;
            int checkPerm = context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            if (checkPerm == PackageManager.PERMISSION_GRANTED) {
                // app已获取权限，执行相应操作
                connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                for (Network allNetwork : connectivityManager.getAllNetworks()) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(allNetwork);
                    // A null active network makes getType throw here; the catch then returns
                    // whatever text was collected before the throw.
                    if (networkInfo != null && networkInfo.getType() == activeNetInfo.getType()) {
                        LinkProperties linkProperties =
                                connectivityManager.getLinkProperties(allNetwork);
                        if (linkProperties != null) {
                            List<InetAddress> dnses = linkProperties.getDnsServers();
                            for (InetAddress dns : dnses) {
                                if (dns != null) {
                                    dnsSb.append(dns.getHostAddress() + "\\");
                                }
                            }
                        }
                    }
                }
                if (TextUtils.isEmpty(dnsSb)) {
                    dnsSb.append("unknown");
                } else {
                    // Drops the backslash that follows the last server.
                    dnsSb.delete(dnsSb.length() - 1, dnsSb.length());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dnsSb.toString();
    }
}
