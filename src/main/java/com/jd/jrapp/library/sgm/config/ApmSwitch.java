/*
 * Both switches start off. As plain public statics, any code can turn them on at any time.
 */
package com.jd.jrapp.library.sgm.config;

/**
 * Local switches: resolve the host of failed web resources, and read the local IP on OkHttp errors.
 */
public class ApmSwitch {
    public static boolean IS_GET_HOST_ADDRESS = false;
    public static boolean IS_GET_DNS = false;
}
