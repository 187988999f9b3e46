/*
 * Carries app and device details as a write-only bean: each setter stores its argument as given,
 * with no checks or defaults. Fields left unset stay null or 0.
 */
package jd.wjlogin_sdk.model;

/**
 * The app and device that a sign-in request comes from.
 */
public class ClientInfo {
    /**
     * A signed 16-bit value, so an int above 32767 wraps when cast to fit.
     */
    private short dwAppID;
    private String appName;
    private int dwGetSig;
    private String deviceBrand;
    private String deviceModel;
    private String deviceName;
    private String osVer;
    private long fristInstallTime;
    private long lastUpdateTime;
    private String screen;

    public void setDwAppID(short dwAppID) {
        this.dwAppID = dwAppID;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDwGetSig(int dwGetSig) {
        this.dwGetSig = dwGetSig;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setFristInstallTime(long fristInstallTime) {
        this.fristInstallTime = fristInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }
}
