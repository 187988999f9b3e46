package g.g.b.l;

import android.content.Context;

/**
 * Stand-in for Huawei AGConnect's AGConnectServicesConfig (obfuscated name): e(context) gives the
 * config, c(path) a value such as "client/app_id". The vendor's config file isn't here: a path is
 * read from the app's string setting "agc_" + path with "_" for "/" (agc_client_app_id).
 */
public class a_2 {

    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 e(Context context) {
        return new a_2(context);
    }

    public String c(String path) {
        int id = context.getResources().getIdentifier("agc_" + path.replace('/', '_'), "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
