/*
 * A plain holder handed to DeviceInfoUtils.StorageCallback; the speeds are whole numbers and the
 * sizes fractional.
 */
package com.jd.jrapp.library.sgm.utils;

/**
 * Result of the storage speed test: speeds in MB/s, sizes in GB.
 */
public class SpeedInfo {
    public long writeSpeed;
    public long readSpeed;
    public float storageTotalSize;
    public float availableSize;
}
