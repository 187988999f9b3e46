/*
 * Plain holder for the long connection's host, its port and a connect switch that starts on.
 */
package com.jd.push;

/**
 * The push SDK's settings: whether the long connection may connect, and its address.
 */
public class JDPushConfig {

    public boolean connectEnabled = true;
    public String host;
    public int port;
}
