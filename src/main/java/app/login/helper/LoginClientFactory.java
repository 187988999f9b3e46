/*
 * Builds the login SDK helper from the application context, so the helper never keeps a passed
 * activity alive. It also passes on the given client info, environment and uuid.
 */
package app.login.helper;

import android.content.Context;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.model.ClientInfo;

public class LoginClientFactory {

    /**
     * env: 0 release, 1 pre-release, 2 test login server.
     */
    public static WJLoginHelper create(Context context, int env, String uuid, ClientInfo clientInfo) {
        return new WJLoginHelper(context.getApplicationContext(), clientInfo, env, uuid);
    }
}
