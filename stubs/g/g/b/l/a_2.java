package g.g.b.l;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Huawei AGConnect's AGConnectServicesConfig (obfuscated name): e(context) gives the
 * config, c(path) a value such as "client/app_id". The vendor's config file isn't here, so the
 * values are the ones put in.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();
    private static final Map<String, String> values = new HashMap<>();

    public static a_2 e(Context context) {
        return INSTANCE;
    }

    public static void put(String path, String value) {
        values.put(path, value);
    }

    public String c(String path) {
        return values.get(path);
    }
}
