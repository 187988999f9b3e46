package base.build.host;

import android.content.pm.ApplicationInfo;

public class HostUtils {

    public static BridgeHandler createDefaultHandler(AppContext.AppConfig config, String identify, boolean isDebug) {
        return new BridgeHandler(identify, isDebug || isDebugEnabled(config));
    }

    /** True when the host application is a debuggable build. */
    public static boolean isDebugEnabled(AppContext.AppConfig config) {
        return config != null && config.getApplication() != null
                && (config.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
