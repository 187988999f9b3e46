/*
 * Only declares the callback through which a storage speed result is handed back.
 */
package com.jd.jrapp.library.sgm.utils;

public class DeviceInfoUtils {

    public interface StorageCallback {
        void callback(SpeedInfo speedInfo);
    }
}
