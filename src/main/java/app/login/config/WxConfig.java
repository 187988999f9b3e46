/*
 * A mutable public static field that stays null until something assigns it.
 */
package app.login.config;

/**
 * The WeChat app id that the login registered with, read by the WeChat entry activity.
 */
public class WxConfig {
    public static String appId;
}
