/*
 * Looks up one of three fixed manifest meta-data names and returns its value as text.
 */
package app.logistic.api.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel's values, from the manifest's meta-data; "" where one is not set.
 */
public class ChannelInfo {
    public enum ChannelKey {
        PARTNER("partner"),
        UNION_ID("unionId"),
        SUB_UNION_ID("subunionId");

        /**
         * The meta-data name that is read for this key.
         */
        final String key;

        ChannelKey(String key) {
            this.key = key;
        }
    }

    public static String getChannelValue(Context context, ChannelKey channelKey) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and a missing key gives null too;
            // both cases return the empty string.
            if (info.metaData != null && info.metaData.get(channelKey.key) != null) {
                // String.valueOf also turns values that the manifest stored as numbers or booleans
                // into text.
                return String.valueOf(info.metaData.get(channelKey.key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
