/*
 * hasNewVersion and both CheckAndPop methods all report through this one method.
 */
package com.weltetia.sdk.jdupgrade;

public interface UpgradeCallback {
    /**
     * upgradeInfo is null and extra holds the reason when the check failed.
     */
    void onChecked(boolean hasNewVersion, UpgradeInfo upgradeInfo, String extra);
}
