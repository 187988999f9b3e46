// Stand-in for the captcha SDK's (com.jd.verify) source of device details.
package com.jd.verify;

public interface VerifyPrivacyInfoProxy {
    String getPrivacyAndroidId();

    String getPrivacyDeviceBrand();

    String getPrivacyLatitude();

    String getPrivacyLongitude();

    String getPrivacyDeviceModel();

    String getPrivacyScreen();

    String getPrivateOSRelease();
}
