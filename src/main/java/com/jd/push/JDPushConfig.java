package com.jd.push;

/**
 * The push SDK's settings: t, whether the long connection may connect, and its address.
 */
public class JDPushConfig {

    public boolean t = true;
    public String host;
    public int port;
}
