package com.huawei.hms.push;

/**
 * Stand-in for Huawei HMS push's RemoteMessage (a message HMS delivers); no member is read.
 */
public class RemoteMessage {
}
