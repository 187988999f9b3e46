/*
 * Gson fills these public fields by name from the server's JSON; fields the JSON lacks keep their
 * defaults.
 */
package com.weltetia.sdk.jdupgrade;

/**
 * The upgrade server's answer: the newest version and where to get it.
 */
public class UpgradeInfo {
    public int versionCode;
    public String versionName;
    public String description;
    public String downloadUrl;
}
