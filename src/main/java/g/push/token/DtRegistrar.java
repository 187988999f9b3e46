/*
 * Both methods end in registerToken, which saves the token for the channel and then broadcasts it
 * to the app with message type 5.
 */
package g.push.token;

import android.content.Context;

import com.jd.push.common.util.PushLog;
import com.jd.push.common.util.PushMessageUtil;
import com.jd.push.common.util.PushSPUtil;

/**
 * Registers a channel's device token: stores it under the channel id and hands it to the app
 * (message type 5).
 */
public class DtRegistrar {

    public static final int MSG_TYPE_TOKEN = 5;

    public static void registerToken(Context context, int channelId, String token) {
        PushSPUtil.saveToken(context, channelId, token);
        PushMessageUtil.sendMsgToAppBroadcast(context, MSG_TYPE_TOKEN, channelId, token);
    }

    public static void replaceToken(Context context, int channelId, String token, String oldToken) {
        // The old token is only logged; the new one is then saved under the same channel id.
        PushLog.d("channel " + channelId + " token replaces " + oldToken);
        registerToken(context, channelId, token);
    }
}
